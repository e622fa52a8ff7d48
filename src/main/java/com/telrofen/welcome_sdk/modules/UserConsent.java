/*
 * Describes a user consent step as a module carrying a title and a content text, created only
 * through the nested Builder because the constructor is private. The builder collects both strings
 * through chained setters, and build hands them to the constructor, which registers the module
 * type as USER_CONSENT with the base class. The getters return the stored strings unchanged, and
 * verifyConfiguration passes the whole configured module list to
 * verifyAddAndProcessDataNotAfterApprove for checking.
 */
package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

import java.util.List;

import validation.ModuleConfigurationException;

/**
 * User consent module configured with a title and a content text.
 */
@Keep
public class UserConsent extends BaseModule {
    private static int stateCounter = 1;
    private static int tempCounter;

    @Override
    public void verifyConfiguration(List<Modules> list) throws ModuleConfigurationException {
        int i = stateCounter;
        int i2 = i + 1;
        tempCounter = i2 % 128;
        int i3 = i2 % 2;
        // The full list of configured modules is handed over, and any ModuleConfigurationException
        // thrown by the check reaches the caller unchanged, since this method adds no checks of
        // its own.
        verifyAddAndProcessDataNotAfterApprove(list);
        int i4 = stateCounter + 73;
        tempCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    private String title;
    private String content;

    public String getContent() {
        int i = tempCounter;
        int i2 = i + 111;
        stateCounter = i2 % 128;
        int i3 = i2 % 2;
        String str = this.content;
        int i4 = i + 55;
        stateCounter = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 93 / 0;
            return str;
        }
        return str;
    }

    public String getTitle() {
        int i = stateCounter;
        int i2 = i + 61;
        tempCounter = i2 % 128;
        int i3 = i2 % 2;
        String str = this.title;
        int i4 = i + 73;
        tempCounter = i4 % 128;
        int i5 = i4 % 2;
        return str;
    }

    /**
     * Private, so instances come only from Builder.build; neither string is checked, so null
     * values are stored exactly as given.
     */
    private UserConsent(String title, String content) {
        super(Modules.USER_CONSENT);
        this.title = title;
        this.content = content;
    }

    @Keep
    public static final class Builder {
        private static int stateCounter;
        private static int tempCounter = 1;

        private String title;
        private String content;

        /**
         * Creates a fresh UserConsent from whatever the setters stored, so a setter that was never
         * called leaves that field null in the built module.
         */
        public final UserConsent build() {
            UserConsent userConsent = new UserConsent(this.title, this.content);
            int i = stateCounter + 53;
            tempCounter = i % 128;
            int i2 = i % 2;
            return userConsent;
        }

        public final Builder setContent(String str) {
            int i = stateCounter;
            int i2 = i + 115;
            tempCounter = i2 % 128;
            int i3 = i2 % 2;
            this.content = str;
            int i4 = i + 3;
            tempCounter = i4 % 128;
            if (!(i4 % 2 == 0)) {
                return this;
            }
            int i5 = 19 / 0;
            return this;
        }

        public final Builder setTitle(String str) {
            int i = stateCounter + 53;
            tempCounter = i % 128;
            char c = i % 2 != 0 ? ',' : '3';
            this.title = str;
            if (c == ',') {
                return this;
            }
            throw null;
        }
    }
}
