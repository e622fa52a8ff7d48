/*
 * Builds simple form pages in code. Each helper creates one styled widget, appends it to a single
 * vertical column and returns it, so the caller can keep a reference to it. Widgets appear in the
 * order the helpers are called. requireFilled ties a button's enabled state to a set of fields.
 */
package com.telrofen.welcome_sdk.commons.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.views.IncodeButton
import com.telrofen.welcome_sdk.views.IncodeEditText
import com.telrofen.welcome_sdk.views.IncodeTextView

/**
 * The plain pages of the form screens: a column of texts, fields and buttons in the SDK's widget styles.
 */
class FormPage(private val context: Context) {
    val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // 16 dp is converted to pixels by screen density: at density 2.0 that is 32 px on each
        // side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun text(text: CharSequence, style: Int = R.attr.welcome_bodyBigStyle): IncodeTextView =
        add(IncodeTextView(context, null, style).also { it.text = text })

    fun title(@StringRes text: Int) = text(context.getString(text), R.attr.welcome_headline2Style)

    fun input(@StringRes hint: Int, type: Int = InputType.TYPE_CLASS_TEXT): IncodeEditText =
        add(IncodeEditText(context, null, R.attr.welcome_inputEditTextStyle).also {
            it.setHint(hint)
            it.inputType = type
        })

    fun button(@StringRes label: Int, onClick: (View) -> Unit): IncodeButton =
        add(IncodeButton(context, null, R.attr.welcome_buttonPrimaryBigStyle).also {
            it.setText(label)
            it.setOnClickListener(onClick)
        })

    fun progress(): ProgressBar = add(ProgressBar(context))

    /** The button takes clicks only while every field holds more than blanks. */
    fun requireFilled(button: View, vararg fields: IncodeEditText) {
        // The button is enabled only when all the fields hold non-blank text. With no fields,
        // all() is true, so the button stays enabled.
        val check = { button.isEnabled = fields.all { it.text.toString().isNotBlank() } }
        fields.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = check()
            })
        }
        // Runs once right away, so the button starts in the right state before any typing.
        check()
    }

    /**
     * Appends the view to the column and returns that same view, so the builders can return it
     * with its own type.
     */
    private fun <V : View> add(view: V): V = view.also { root.addView(it) }
}
