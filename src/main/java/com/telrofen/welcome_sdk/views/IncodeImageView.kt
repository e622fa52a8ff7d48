/*
 * Restyles an image view at construction time when theming is enabled. Only an XML style equal to
 * StyleIds.countdownAnimationBackgroundStyle is handled. For it, the configured style is applied,
 * and the image tint is read from that same style resource and set explicitly. Any other style
 * leaves the view as the base class built it.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.StyleIds

@Keep
class IncodeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleIds.imageStyle,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }

    private fun initCustomView(attrs: AttributeSet? = null) {
        if (IncodeWelcome.sdkComponent().dataComponent().repository().isThemeEnabled()) {
            val themeConfiguration = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()
            val style = attrs?.styleAttribute
            when (style) {
                StyleIds.countdownAnimationBackgroundStyle -> {
                    if (themeConfiguration.countdownAnimationBackgroundStyle != -1) {
                        style(themeConfiguration.countdownAnimationBackgroundStyle)
                        // Take the image tint from the themed style
                        val typedArray = context.obtainStyledAttributes(themeConfiguration.countdownAnimationBackgroundStyle, intArrayOf(android.R.attr.tint))
                        // Index 0 is the single requested attribute, android.R.attr.tint. If the
                        // themed style defines no tint, the list is null and the view ends up with
                        // a null tint list.
                        ImageViewCompat.setImageTintList(this, typedArray.getColorStateList(0))
                        typedArray.recycle()
                    }
                }
            }
        }
    }
}
