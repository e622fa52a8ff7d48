package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/**
 * The back end's verdict on the session: whether it is approved, with the session's id and token.
 */
@Keep
class ApproveResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val isApproved: Boolean = false,
    val id: String? = null,
    val token: String? = null,
    error: Throwable? = null,
) : BaseResult(resultCode, error) {

    override fun toString(): String = "ApproveResult{resultCode=$resultCode, isApproved=$isApproved, id=$id}"
}
