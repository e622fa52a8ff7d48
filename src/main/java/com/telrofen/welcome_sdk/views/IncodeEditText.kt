/*
 * Restyles an edit text at construction time. When theming is enabled, the style named in the
 * layout XML selects one of the configured input overrides. Afterwards gravity and input type are
 * read back from the XML attributes and reapplied, so layout values win over whatever the override
 * set. Unlike the button and text view, the override is applied only as a view style, not as a
 * text appearance.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatEditText

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.StyleIds
import com.telrofen.welcome_sdk.StyleableAttrs

@Keep
class IncodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }


    private fun initCustomView(attrs: AttributeSet? = null) {
        if (IncodeWelcome.sdkComponent().dataComponent().repository().isThemeEnabled()) {
            val themeConfiguration = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()
            // Null attrs, or a tag without a style attribute, matches no branch. Each branch
            // applies its configured style only when it is not -1. For example, XML style
            // StyleIds.inputSmallStyle selects themeConfiguration.inputSmallStyle.
            val style = attrs?.styleAttribute
            // Apply the themed override that matches the style set in XML
            when (style) {
                StyleIds.inputSpecialStyle -> {
                    if (themeConfiguration.inputSpecialStyle != -1) {
                        style(themeConfiguration.inputSpecialStyle)
                    }
                }
                StyleIds.inputBigStyle -> {
                    if (themeConfiguration.inputBigStyle != -1) {
                        style(themeConfiguration.inputBigStyle)
                    }
                }
                StyleIds.inputSmallStyle -> {
                    if (themeConfiguration.inputSmallStyle != -1) {
                        style(themeConfiguration.inputSmallStyle)
                    }
                }
                StyleIds.inputEditTextStyle -> {
                    if (themeConfiguration.inputEditTextStyle != -1) {
                        style(themeConfiguration.inputEditTextStyle)
                    }
                }
                StyleIds.inputEditTextErrorStyle -> {
                    if (themeConfiguration.inputEditTextErrorStyle != -1) {
                        style(themeConfiguration.inputEditTextErrorStyle)
                    }
                }
                StyleIds.inputSpinnerStyle -> {
                    if (themeConfiguration.inputSpinnerStyle != -1) {
                        style(themeConfiguration.inputSpinnerStyle)
                    }
                }
            }

            // This runs after the override so that the XML gravity and input type are reapplied on
            // top of it.
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.editTextAttrs, 0, 0)
            setXmlAttributes(typedArray)
        }
    }

    private fun setXmlAttributes(typedArray: TypedArray) {
        try {
            val gravity = typedArray.getInteger(StyleableAttrs.editTextGravity, -1)
            if (gravity >= 0) setGravity(gravity)

            // 0 is the default for an absent inputType, so an XML value that resolves to 0 is
            // treated the same as absent and is not applied.
            val inputType = typedArray.getInteger(StyleableAttrs.inputType, 0)
            if (inputType != 0) setInputType(inputType)
        } finally {
            // Recycled in finally so the pooled array is returned even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }
}
