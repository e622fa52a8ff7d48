/*
 * Gives short names to colour ids and two text appearance ids; the values are resource ids, not
 * ARGB colours, so they must be resolved through a Context before painting.
 */
package com.telrofen.welcome_sdk;

/**
 * Colours of the screens' states, and the timer's text appearances.
 */
public final class TextStyles {
    public static final int accent = R.color.welcome_accent;
    public static final int approvedBackground = R.color.welcome_approved_background;
    public static final int detected = R.color.welcome_detected;
    public static final int error = R.color.welcome_error;
    public static final int frame = R.color.welcome_frame;
    public static final int highlightColor = R.color.welcome_highlight_color;
    public static final int hint = R.color.welcome_hint;
    public static final int rejectedBackground = R.color.welcome_rejected_background;
    public static final int statusText = R.color.welcome_status_text;
    public static final int success = R.color.welcome_success;
    public static final int vignette = R.color.welcome_vignette;
    /**
     * Unlike the entries above, these two are style ids, meant for setTextAppearance rather than a
     * colour setter.
     */
    public static final int timerDefault = R.style.Welcome_TextAppearance_Timer;
    public static final int timerWarning = R.style.Welcome_TextAppearance_Timer_Warning;

    private TextStyles() {
    }
}
