/*
 * Reports how a delayed onboarding sync ends: cancelled, failed with a DelayedOnboardingSyncError,
 * or completed with a DelayedOnboardingSyncResult. Unlike the AES and EKYB listeners, it does not
 * extend BaseListener.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncError;
import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncResult;

@Keep
public interface SyncDelayedOnboardingListener {
    void onCancelled();
    void onError(DelayedOnboardingSyncError error);
    void onDelayedOnboardingSyncCompleted(DelayedOnboardingSyncResult result);
}
