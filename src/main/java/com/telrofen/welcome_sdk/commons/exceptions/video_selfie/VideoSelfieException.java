/*
 * Checked exception that passes a message string to Exception. PermissionsDeniedException,
 * SelfieNotMatchedException, SpoofDetectedException and UnknownException extend it, each supplying
 * a message decoded at construction.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import androidx.annotation.Keep;

/**
 * Error triggered on Video Selfie collection.
 */
@Keep
public class VideoSelfieException extends Exception {
    public static final int $stable = 0;
    private static int initSeed = 1;
    private static int initCounter;

    static {
        int step = 1 + 1;
        initCounter = step % 128;
        if (step % 2 != 0) {
            int failure = 23 / 0;
        }
    }

    public VideoSelfieException(String message) { super(message); }
}
