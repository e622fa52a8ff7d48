package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The tax id the back end validated, or why it could not. */
@Keep
class TaxIdValidationResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val taxId: String? = null,
) : BaseResult(resultCode, error)
