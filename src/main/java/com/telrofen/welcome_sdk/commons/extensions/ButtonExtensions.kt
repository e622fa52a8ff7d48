package com.telrofen.welcome_sdk.commons.extensions

import android.view.View
import android.widget.Button

/** How long a tapped button stays disabled, so that a quick second tap is not taken. */
private const val CLICK_GUARD_MILLIS = 1000L

/** Disables the view for a moment after a tap. */
fun View.preventDoubleClick() {
    isEnabled = false
    postDelayed({ isEnabled = true }, CLICK_GUARD_MILLIS)
}

/** Turns the button off for good: the screen is leaving. */
fun Button.disable() {
    isEnabled = false
}

/** A click was taken: the view takes no more, so the action it started runs once. */
fun View.handleClick() {
    isEnabled = false
}

/** A click that takes no second one until the first is done. */
fun View.onViewClicked() = preventDoubleClick()
