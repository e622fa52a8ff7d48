/*
 * Callback that delivers a GlobalWatchlistResult after global watchlist processing, in addition to
 * BaseListener's callbacks.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.results.GlobalWatchlistResult;

@Keep
public interface ProcessGlobalWatchlistListener extends BaseListener
{
    void onGlobalWatchlistProcessed(GlobalWatchlistResult globalWatchlistResult);
}
