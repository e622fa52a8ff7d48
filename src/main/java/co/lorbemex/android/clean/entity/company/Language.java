/*
 * Pairs a language value from the "lang" key with its "enabled" flag.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

/**
 * Language and its enabled information.
 */
public class Language {

    @SerializedName("lang")
    private String language;

    @SerializedName("enabled")
    private boolean enabled;

    @Keep
    public Language() {
    }

    public Language(String language, boolean enabled) {
        this.language = language;
        this.enabled = enabled;
    }

    public final String getLanguage() {
        return language;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
