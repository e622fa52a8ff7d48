/*
 * A module result with only a result code and an optional error.
 */
package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

@Keep
class AESResult @JvmOverloads constructor(resultCode: ResultCode, error: Throwable? = null) : BaseResult(resultCode, error)
