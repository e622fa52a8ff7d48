package com.telrofen.welcome_sdk.data.remote.beans;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.R;

import java.util.Locale;

/**
 * The status the back end gives a result.
 */
@Keep
public enum ResultsStatus {
    OK(R.color.welcome_success, R.drawable.welcome_approved_icon),
    WARN(R.color.welcome_detected, R.drawable.welcome_warning_icon),
    FAIL(R.color.welcome_error, R.drawable.welcome_rejected_icon),
    UNKNOWN(R.color.welcome_text_secondary, R.drawable.welcome_results_photo_placeholder);

    private final int colorResId;
    private final int avatarIconResId;

    ResultsStatus(int colorResId, int avatarIconResId) {
        this.colorResId = colorResId;
        this.avatarIconResId = avatarIconResId;
    }

    /** The colour a result of this status is shown in. */
    public int getColorResId() {
        return colorResId;
    }

    /** The results screen's avatar for a person of this overall status. */
    public int getAvatarIconResId() {
        return avatarIconResId;
    }

    public static ResultsStatus fromString(String value) {
        for (ResultsStatus status : values()) {
            if (status.name().equals(value == null ? null : value.toUpperCase(Locale.ROOT))) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
