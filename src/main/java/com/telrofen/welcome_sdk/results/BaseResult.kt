package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/**
 * The result of one module of a flow.
 */
@Keep
open class BaseResult @JvmOverloads constructor(resultCode: ResultCode, error: Throwable? = null) :
    SdkResult(resultCode, error) {

    override fun toString(): String = javaClass.simpleName + "{resultCode=" + resultCode + ", error=" + error + "}"
}
