/*
 * Carries only the result code and an optional error, adding no fields.
 */
package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

@Keep
class AntifraudResult @JvmOverloads constructor(resultCode: ResultCode, error: Throwable? = null) : BaseResult(resultCode, error)
