package com.telrofen.welcome_sdk.data.local

import androidx.annotation.Keep

/**
 * A region a workflow is set up for.
 */
@Keep
data class Region(val emoji: String, val label: String, val isoCode: String)
