package com.telrofen.welcome_sdk.commons.extensions

import android.view.View
import android.widget.Button

/** Turns the button off for good: the screen is leaving. */
fun Button.disable() {
    isEnabled = false
}

/** A click that takes no second one until the first is done. */
fun View.onViewClicked() = preventDoubleClick()
