/*
 * Callback that receives the EKYBResult when the EKYB checks complete.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.results.EKYBResult;

@Keep
public interface EKYBListener extends BaseListener {
    void onEKYBChecksCompleted(EKYBResult result);
}
