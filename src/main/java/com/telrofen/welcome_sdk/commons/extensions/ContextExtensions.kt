/*
 * Gives any context a one-call way to start an intent's activity.
 */
package com.telrofen.welcome_sdk.commons.extensions

import android.content.Context
import android.content.Intent

/** Starts the intent's screen. */
fun Context.launchActivity(intent: Intent) {
    startActivity(intent)
}
