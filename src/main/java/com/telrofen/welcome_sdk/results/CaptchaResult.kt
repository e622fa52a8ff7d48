package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** The captcha's result: the code the back end verified is the captcha token. */
@Keep
class CaptchaResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val captchaToken: String? = null,
) : BaseResult(resultCode, error)
