package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/**
 * The ID data the user confirmed, or only a result code when the screen was left.
 */
@Keep
class IdInfoResult @JvmOverloads constructor(
    resultCode: ResultCode = ResultCode.SUCCESS,
    val firstName: String? = null,
    val lastName: String? = null,
    val documentNumber: String? = null,
    val expirationDate: String? = null,
    val documentType: String? = null,
) : BaseResult(resultCode)
