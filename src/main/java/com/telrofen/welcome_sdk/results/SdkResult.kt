package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/**
 * What the host's [com.telrofen.welcome_sdk.listeners.EventListener] receives: every result of the SDK.
 */
@Keep
open class SdkResult(@JvmField val resultCode: ResultCode, @JvmField val error: Throwable?)
