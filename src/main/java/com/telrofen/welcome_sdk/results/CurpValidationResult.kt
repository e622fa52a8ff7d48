package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The CURP the user gave: whether the back end found it valid, its answer, and whether the module is over. */
@Keep
class CurpValidationResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val curp: String? = null,
    val isValid: Boolean = false,
    val data: Map<String, Any>? = null,
    val isCompleted: Boolean = false,
) : BaseResult(resultCode, null)
