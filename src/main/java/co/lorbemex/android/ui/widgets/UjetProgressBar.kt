package co.lorbemex.android.ui.widgets

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.widget.ProgressBar

/** A spinning progress indicator whose colour can be set with a colour filter. */
class UjetProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    fun setColorFilter(colorFilter: ColorFilter?) {
        indeterminateDrawable?.colorFilter = colorFilter
    }
}
