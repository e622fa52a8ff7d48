package com.telrofen.welcome_sdk.commons.extensions

import android.view.View
import android.widget.Button

/** Turns the button off, so it takes no more clicks. */
fun Button.disable() {
    isEnabled = false
}

/** A click was taken: the view takes no more, so the action it started runs once. */
fun View.handleClick() {
    isEnabled = false
}
