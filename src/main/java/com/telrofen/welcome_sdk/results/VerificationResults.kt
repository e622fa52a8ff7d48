package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep
import androidx.core.util.Pair
import com.telrofen.welcome_sdk.data.remote.beans.ResultsStatus

/** The government registry's check of the user's data; [isValid] when the registry confirmed it. */
@Keep
class GovernmentValidationResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val isValid: Boolean = false,
) : BaseResult(resultCode, error)

/** The company's own watchlist check; [success] when the user passed it. */
@Keep
class CustomWatchlistResult @JvmOverloads constructor(resultCode: ResultCode, val success: Boolean = false) :
    BaseResult(resultCode) {

    override fun toString(): String = "CustomWatchlistResult{resultCode=$resultCode, success=$success}"
}

/** The face comparison: whether the faces matched, and whether the face belongs to a user already known. */
@Keep
class FaceMatchResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val isFaceMatched: Boolean = false,
    val isExistingUser: Boolean = false,
    error: Throwable? = null,
) : BaseResult(resultCode, error) {

    override fun toString(): String =
        "FaceMatchResult{resultCode=$resultCode, isFaceMatched=$isFaceMatched, isExistingUser=$isExistingUser}"
}

/** A selfie scan: the cropped selfie's file and whether the scan saw a spoof attempt. */
@Keep
class SelfieScanResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val croppedSelfieImgPath: String? = null,
    val isSpoofAttempt: Boolean = false,
) : BaseResult(resultCode)

/** The session's score as the results screen showed it: overall, and each check's value and status. */
@Keep
class UserScoreResult @JvmOverloads constructor(
    resultCode: ResultCode,
    error: Throwable? = null,
    val scoreText: String? = null,
    val status: ResultsStatus? = null,
    val idValidation: Pair<String, ResultsStatus>? = null,
    val liveness: Pair<String, ResultsStatus>? = null,
    val faceRecognition: Pair<String, ResultsStatus>? = null,
    val governmentValidation: Pair<String, ResultsStatus>? = null,
    val videoSelfie: Pair<String, ResultsStatus>? = null,
) : BaseResult(resultCode, error) {

    override fun toString(): String = "UserScoreResult{resultCode=$resultCode, score=$scoreText, status=$status}"
}
