package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The signature the user drew, as the back end took it, or why it could not. */
@Keep
class SignatureFormResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val signatureId: String? = null,
) : BaseResult(resultCode, error)
