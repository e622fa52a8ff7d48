package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** Where the user is, as the back end read the device's location. */
@Keep
class GeolocationResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val location: String? = null,
) : BaseResult(resultCode, error)
