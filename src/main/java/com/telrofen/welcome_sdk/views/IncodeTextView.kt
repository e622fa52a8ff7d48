/*
 * Restyles a text view at construction time. When theming is enabled, the style named in the
 * layout XML selects one configured override, which is applied both as a view style and as a text
 * appearance. The text view's XML attributes are then read back, and any gravity, max lines and
 * text colour they set are reapplied on top of the override. Separately, setDrawableTint recolours
 * the compound drawables present when it is called. In the editor preview or with theming off,
 * only the base class styling from XML and StyleIds.labelBigStyle applies.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.StyleIds
import com.telrofen.welcome_sdk.StyleableAttrs

@Keep
class IncodeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleIds.labelBigStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }

    private fun initCustomView(attrs: AttributeSet? = null) {
        if (IncodeWelcome.sdkComponent().dataComponent().repository().isThemeEnabled()) {
            val themeConfiguration = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()
            // Null attrs, or a tag without a style attribute, matches no branch. Note that
            // StyleIds.labelBigStyle, the default style attribute, only selects an override when
            // it is named explicitly in XML, not when it is supplied as the default.
            val style = attrs?.styleAttribute
            // Apply the themed override that matches the style set in XML
            when (style) {
                // Worked case: an XML style of StyleIds.headline2Style selects
                // themeConfiguration.headline2Style. That resource is applied by style() and again
                // by setTextAppearance. Every branch skips the override when the configured value
                // is -1.
                StyleIds.headline1Style -> {
                    if (themeConfiguration.headline1Style != -1) {
                        style(themeConfiguration.headline1Style)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.headline1Style)
                    }
                }
                StyleIds.headline2Style -> {
                    if (themeConfiguration.headline2Style != -1) {
                        style(themeConfiguration.headline2Style)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.headline2Style)
                    }
                }
                StyleIds.headline3Style -> {
                    if (themeConfiguration.headline3Style != -1) {
                        style(themeConfiguration.headline3Style)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.headline3Style)
                    }
                }
                StyleIds.headline4Style -> {
                    if (themeConfiguration.headline4Style != -1) {
                        style(themeConfiguration.headline4Style)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.headline4Style)
                    }
                }
                StyleIds.bodyBigStyle -> {
                    if (themeConfiguration.bodyBigStyle != -1) {
                        style(themeConfiguration.bodyBigStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.bodyBigStyle)
                    }
                }
                StyleIds.bodyLeadStyle -> {
                    if (themeConfiguration.bodyLeadStyle != -1) {
                        style(themeConfiguration.bodyLeadStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.bodyLeadStyle)
                    }
                }
                StyleIds.bodyQuoteStyle -> {
                    if (themeConfiguration.bodyQuoteStyle != -1) {
                        style(themeConfiguration.bodyQuoteStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.bodyQuoteStyle)
                    }
                }
                StyleIds.bodyLongTextStyle -> {
                    if (themeConfiguration.bodyLongTextStyle != -1) {
                        style(themeConfiguration.bodyLongTextStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.bodyLongTextStyle)
                    }
                }
                StyleIds.labelBigStyle -> {
                    if (themeConfiguration.labelBigStyle != -1) {
                        style(themeConfiguration.labelBigStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.labelBigStyle)
                    }
                }
                StyleIds.labelSmallStyle -> {
                    if (themeConfiguration.labelSmallStyle != -1) {
                        style(themeConfiguration.labelSmallStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.labelSmallStyle)
                    }
                }
                StyleIds.bottomSheetItemStyle -> {
                    if (themeConfiguration.bottomSheetItemStyle != -1) {
                        style(themeConfiguration.bottomSheetItemStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.bottomSheetItemStyle)
                    }
                }
                StyleIds.scanFeedbackTextStyle -> {
                    if (themeConfiguration.scanFeedbackTextStyle != -1) {
                        style(themeConfiguration.scanFeedbackTextStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.scanFeedbackTextStyle)
                    }
                }
                StyleIds.manualCaptureInstructionsTextStyle -> {
                    if (themeConfiguration.manualCaptureInstructionsTextStyle != -1) {
                        style(themeConfiguration.manualCaptureInstructionsTextStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.manualCaptureInstructionsTextStyle)
                    }
                }
                StyleIds.countdownAnimationTextStyle -> {
                    if (themeConfiguration.countdownAnimationTextStyle != -1) {
                        style(themeConfiguration.countdownAnimationTextStyle)
                        TextViewCompat.setTextAppearance(this, themeConfiguration.countdownAnimationTextStyle)
                    }
                }
            }

            // Reads only the XML tag, its named style and the theme, because both defaults are 0.
            // This must follow the override so that layout values replace the override's.
            val typedArray : TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.textViewAttrs, 0, 0)
            setXmlAttributes(typedArray)
        }
    }

    private fun setXmlAttributes(typedArray: TypedArray) {

        try {

            // -1 marks an absent gravity. Any non-negative value, such as 17 for center, is
            // applied.
            val gravity = typedArray.getInteger(StyleableAttrs.textViewGravity, -1)
            if (gravity >= 0) {
                setGravity(gravity)
            }

            // -1 marks an absent maxLines. An explicit 0 passes the check and is applied.
            val maxLines = typedArray.getInteger(StyleableAttrs.maxLines, -1)
            if (maxLines >= 0) {
                setMaxLines(maxLines)
            }

            val textColor = typedArray.getColorStateList(StyleableAttrs.textColor)

            // Plain colours and colour selectors are both read as a list. Null means the attribute
            // is absent.
            if (textColor != null) setTextColor(textColor)

        } finally {
            // Recycled in finally so the pooled array is returned even if a read throws.
            typedArray.recycle()
        }
    }

    /**
     * Tints each current compound drawable with a solid colour. SRC_IN keeps the drawable's shape
     * and alpha and replaces its colours. The filter is set on the drawable objects themselves, so
     * drawables assigned after this call are not tinted.
     */
    fun setDrawableTint(@ColorInt color: Int) {
        // compoundDrawables has one slot per side, and a side without a drawable is null, so those
        // slots are skipped.
        compoundDrawables.forEach { if (it != null) it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
    }
}
