package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

/**
 * How the SDK's tutorial and capture screens behave: the tutorials wait for their animation before they offer
 * Continue, the document tutorial offers it at once, and the review of a captured photo shows it as taken.
 */
@Keep
public final class SdkConfig {
    public boolean isSelfieTutorialAnimationEnabled() {
        return true;
    }

    public boolean isVideoSelfieTutorialAnimationEnabled() {
        return true;
    }

    public boolean isWaitForAnimationEnabled() {
        return true;
    }

    public boolean isContinueButtonDelayed() {
        return false;
    }

    public boolean isReviewPhotoRotationEnabled() {
        return false;
    }
}
