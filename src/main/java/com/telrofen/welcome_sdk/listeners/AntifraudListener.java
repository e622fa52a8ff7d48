/*
 * Callback that delivers an AntifraudResult when the antifraud checks complete, alongside
 * BaseListener's callbacks.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.results.AntifraudResult;

@Keep
public interface AntifraudListener extends BaseListener{
    void onAntifraudCompleted(AntifraudResult antifraudResult);
}
