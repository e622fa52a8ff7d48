package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The name the user entered, as the back end took it. */
@Keep
class NameResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val name: String? = null,
) : BaseResult(resultCode, null)
