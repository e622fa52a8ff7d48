/*
 * Restyles a button at construction time from the SDK theme configuration. When theming is
 * enabled, the style named in the layout XML selects one configured override, and that override is
 * applied both as a view style and as a text appearance. Afterwards the button's own XML
 * attributes are read again and its gravity is reapplied, so a layout-specific gravity wins over
 * the one from the override. In the layout editor preview, or when theming is off, the button
 * keeps only what the base class built from XML and the default style attribute.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.TextViewCompat

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.StyleIds
import com.telrofen.welcome_sdk.StyleableAttrs

@Keep
class IncodeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleIds.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // In the editor preview the SDK lookups are skipped. By then the base constructor has
        // already styled the view from XML.
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }

    private fun initCustomView(attrs: AttributeSet? = null) {
        if (IncodeWelcome.sdkComponent().dataComponent().repository().isThemeEnabled()) {
            val themeConfiguration = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()
            // styleAttribute is 0 when the XML tag sets no style. attrs is null when the view is
            // built in code, which makes style null. Neither value matches a branch, so no
            // override is applied, but the XML attributes below are still read.
            val style = attrs?.styleAttribute
            // Apply the themed override that matches the style set in XML
            when (style) {
                // Worked case: a button whose XML style equals StyleIds.buttonPrimaryBigStyle gets
                // themeConfiguration.buttonPrimaryBigStyle. The same resource goes through style()
                // and then setTextAppearance, so its text attributes are set through the text
                // appearance path as well. In every branch, -1 means no override is configured,
                // and the button keeps its XML style.
                StyleIds.buttonPrimaryBigStyle -> {
                    if (themeConfiguration.buttonPrimaryBigStyle != -1) {
                        style(themeConfiguration.buttonPrimaryBigStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonPrimaryBigStyle)
                    }
                }
                StyleIds.buttonPrimaryBigAltStyle -> {
                    if (themeConfiguration.buttonPrimaryBigAltStyle != -1) {
                        style(themeConfiguration.buttonPrimaryBigAltStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonPrimaryBigAltStyle)
                    }
                }
                StyleIds.buttonPrimaryMediumStyle -> {
                    if (themeConfiguration.buttonPrimaryMediumStyle != -1) {
                        style(themeConfiguration.buttonPrimaryMediumStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonPrimaryMediumStyle)
                    }
                }
                StyleIds.buttonPrimarySmallStyle -> {
                    if (themeConfiguration.buttonPrimarySmallStyle != -1) {
                        style(themeConfiguration.buttonPrimarySmallStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonPrimarySmallStyle)
                    }
                }
                StyleIds.buttonSecondaryBigStyle -> {
                    if (themeConfiguration.buttonSecondaryBigStyle != -1) {
                        style(themeConfiguration.buttonSecondaryBigStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonSecondaryBigStyle)
                    }
                }
                StyleIds.buttonSecondaryMediumStyle -> {
                    if (themeConfiguration.buttonSecondaryMediumStyle != -1) {
                        style(themeConfiguration.buttonSecondaryMediumStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonSecondaryMediumStyle)
                    }
                }
                StyleIds.buttonSecondarySmallStyle -> {
                    if (themeConfiguration.buttonSecondarySmallStyle != -1) {
                        style(themeConfiguration.buttonSecondarySmallStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonSecondarySmallStyle)
                    }
                }
                StyleIds.buttonTextBigStyle -> {
                    if (themeConfiguration.buttonTextBigStyle != -1) {
                        style(themeConfiguration.buttonTextBigStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonTextBigStyle)
                    }
                }
                StyleIds.buttonTextMediumStyle -> {
                    if (themeConfiguration.buttonTextMediumStyle != -1) {
                        style(themeConfiguration.buttonTextMediumStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonTextMediumStyle)
                    }
                }
                StyleIds.buttonTextSmallStyle -> {
                    if (themeConfiguration.buttonTextSmallStyle != -1) {
                        style(themeConfiguration.buttonTextSmallStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonTextSmallStyle)
                    }
                }
                StyleIds.buttonNeedHelpStyle -> {
                    if (themeConfiguration.buttonNeedHelpStyle != -1) {
                        style(themeConfiguration.buttonNeedHelpStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonNeedHelpStyle)
                    }
                }
                StyleIds.buttonNeedHelpManualCaptureStyle -> {
                    if (themeConfiguration.buttonNeedHelpManualCaptureStyle != -1) {
                        style(themeConfiguration.buttonNeedHelpManualCaptureStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.buttonNeedHelpManualCaptureStyle)
                    }
                }
            }

            // With defStyleAttr and defStyleRes both 0, values come from the XML tag, the style it
            // names and the theme, not from the button's default style. This must run after the
            // override, or the override's gravity would replace the layout's.
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.buttonAttrs, 0, 0)
            setXmlAttributes(typedArray)
        }
    }

    /**
     * Takes ownership of the array and always recycles it, even if a read throws. The caller must
     * not use it afterwards.
     */
    private fun setXmlAttributes(typedArray: TypedArray) {
        try {
            // -1 is the marker for an absent attribute. For example, gravity="center" reads as 17,
            // which is non-negative and is passed to setGravity.
            val gravity = typedArray.getInteger(StyleableAttrs.buttonGravity, -1)

            if (gravity >= 0) setGravity(gravity)

        } finally {
            typedArray.recycle()
        }
    }
}
