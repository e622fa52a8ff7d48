package com.telrofen.welcome_sdk.commons.ui;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

/**
 * Moves a progress bar to a new value with a short animation.
 */
public final class ProgressBarUtils {
    private ProgressBarUtils() {
    }

    public static void setProgress(ProgressBar bar, int progress) {
        ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), progress).setDuration(200L).start();
    }
}
