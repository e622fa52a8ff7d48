package com.telrofen.welcome_sdk.commons.extensions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Takes no click until the screen enables the view again. */
fun View.disableClicks() {
    isEnabled = false
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun TextView.useTextStyle(style: Int) = TextViewCompat.setTextAppearance(this, style)

fun Bundle?.getBooleanOrFalse(key: String): Boolean = this?.getBoolean(key, false) ?: false

/** The keyboard's Next goes to [next]. */
fun EditText.moveFocusTo(next: View) {
    imeOptions = EditorInfo.IME_ACTION_NEXT
    setOnEditorActionListener { _, actionId, _ -> actionId == EditorInfo.IME_ACTION_NEXT && next.requestFocus() }
}

/** Whether the field holds more than blanks. */
fun EditText.isInputValid(): Boolean = text.toString().isNotBlank()

fun String?.runIfPresent(action: (String) -> Unit) {
    if (!isNullOrEmpty()) action(this)
}
