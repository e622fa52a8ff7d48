package com.telrofen.welcome_sdk.commons.utils;

import android.widget.TextView;

/**
 * Keeps a hint's text view at the look it was laid out with, across the hints it shows.
 */
public final class HintTextUtils {
    private HintTextUtils() {
    }

    /** Remembers the view's text size and colours. */
    public static void init(TextView view) {
        view.setTag(new Object[]{view.getTextSize(), view.getTextColors()});
    }

    /** Gives the view back the look {@link #init} remembered, and no text. */
    public static void reset(TextView view) {
        Object[] look = (Object[]) view.getTag();
        if (look != null) {
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (Float) look[0]);
            view.setTextColor((android.content.res.ColorStateList) look[1]);
        }
        view.setText(null);
    }
}
