/*
 * Applies the SDK's configured spinner style at construction time whenever theming is enabled.
 * Unlike the other views here, it ignores which style the layout XML names and reads back no XML
 * attributes afterwards.
 */
package com.telrofen.welcome_sdk.views

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatSpinner

import com.airbnb.paris.extensions.style
import com.telrofen.welcome_sdk.IncodeWelcome

@Keep
class IncodeSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.spinnerStyle,
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            initCustomView(attrs)
        }
    }


    private fun initCustomView(attrs: AttributeSet? = null) {
        if (IncodeWelcome.sdkComponent().dataComponent().repository().isThemeEnabled()) {
            val themeConfiguration = IncodeWelcome.sdkComponent().themeComponent().themeConfiguration()

            // -1 means no spinner style is configured, and the spinner then keeps its XML or
            // default style.
            if (themeConfiguration.spinnerStyle != -1) {
                style(themeConfiguration.spinnerStyle)
            }
        }
    }
}
