package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The e-mail address the user entered and confirmed. */
@Keep
class EmailAddressResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val email: String? = null,
) : BaseResult(resultCode, null)
