package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.R;

/**
 * The checks the intro screen asks the user to tick before the flow goes on.
 */
@Keep
public enum IntroChecks {
    DOCUMENT(R.string.welcome_intro_check_document),
    SELFIE(R.string.welcome_intro_check_selfie),
    LIGHT(R.string.welcome_intro_check_light);

    public final int introCheckResId;

    IntroChecks(int introCheckResId) {
        this.introCheckResId = introCheckResId;
    }
}
