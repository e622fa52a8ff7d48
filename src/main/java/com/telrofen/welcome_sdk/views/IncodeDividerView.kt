/*
 * Applies the SDK's themed divider style at construction time. It does so only when theming is
 * enabled and a divider style is configured; otherwise the view keeps the style from XML or from
 * StyleIds.dividerStyle.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.StyleIds

@Keep
class IncodeDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleIds.dividerStyle
) :
    View(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }

    private fun initCustomView(attrs: AttributeSet? = null) {
        val config = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()
        val dataRepository = IncodeWelcome.sdkComponent().dataComponent().repository()

        // Both conditions must hold. A configured style is ignored while theming is disabled, and
        // -1 means no divider style was configured.
        if (config.dividerStyle != -1 && dataRepository.isThemeEnabled()) {
            style(config.dividerStyle)
        }
    }
}
