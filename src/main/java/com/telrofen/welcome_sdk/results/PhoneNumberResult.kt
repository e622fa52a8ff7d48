package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The phone number the user entered and confirmed. */
@Keep
class PhoneNumberResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val phone: String? = null,
) : BaseResult(resultCode, null)
