/*
 * Gives view-animation resource ids the names callers use.
 */
package com.telrofen.welcome_sdk;

/**
 * View animations.
 */
public final class TutorialAnimRes {
    public static final int buttonEnter = R.anim.welcome_button_enter;
    /**
     * Several names alias one resource: buttonEnter with this one, continueButtonIn with
     * hint_text_enter, loading with loadingAnimation; editing one file changes each alias.
     */
    public static final int capture_button_enter = R.anim.welcome_button_enter;
    public static final int continueButtonIn = R.anim.welcome_fade_in;
    public static final int countdown_pulse = R.anim.welcome_pulse;
    public static final int hint_text_enter = R.anim.welcome_fade_in;
    public static final int loading = R.anim.welcome_rotate;
    public static final int loadingAnimation = R.anim.welcome_rotate;

    private TutorialAnimRes() {
    }
}
