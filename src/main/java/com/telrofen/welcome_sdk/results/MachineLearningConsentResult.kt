package com.telrofen.welcome_sdk.results

import androidx.annotation.Keep

/** Whether the user gave the machine-learning consent. */
@Keep
class MachineLearningConsentResult @JvmOverloads constructor(
    resultCode: ResultCode,
    val isConsentGiven: Boolean = false,
) : BaseResult(resultCode, null)
