package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

/**
 * Base of the listeners through which the SDK calls back to the host.
 */
@Keep
public interface BaseListener {
}
