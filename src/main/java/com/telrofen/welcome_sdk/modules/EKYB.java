/*
 * Holds three flags for the business form, fixed once the module is built. The Builder starts with
 * all three on, and each setter changes one flag and returns the builder for chaining. build
 * copies the flags into a new immutable module of type EKYB. The constructor is private, so the
 * Builder is the only way to make one.
 */
package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

/**
 * The business verification module: which parts of the business form it asks for.
 */
@Keep
public class EKYB extends BaseModule {
    private final boolean showName;
    private final boolean showAddress;
    private final boolean showTaxId;

    private EKYB(Builder builder) {
        super(Modules.EKYB);
        showName = builder.showName;
        showAddress = builder.showAddress;
        showTaxId = builder.showTaxId;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isShowAddress() {
        return showAddress;
    }

    public boolean isShowTaxId() {
        return showTaxId;
    }

    @Keep
    public static final class Builder {
        private boolean showName = true;
        private boolean showAddress = true;
        private boolean showTaxId = true;

        public Builder setShowName(boolean showName) {
            this.showName = showName;
            return this;
        }

        public Builder setShowAddress(boolean showAddress) {
            this.showAddress = showAddress;
            return this;
        }

        public Builder setShowTaxId(boolean showTaxId) {
            this.showTaxId = showTaxId;
            return this;
        }

        public EKYB build() {
            return new EKYB(this);
        }
    }
}
