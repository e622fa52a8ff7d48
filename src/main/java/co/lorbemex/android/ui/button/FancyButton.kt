package co.lorbemex.android.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import co.lorbemex.android.ui.R

/**
 * The SDK's button: a rounded fill with an optional border. Pressed it darkens, disabled it turns
 * grey, so its states can be told apart.
 */
class FancyButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    @ColorInt
    private var fillColor = ContextCompat.getColor(context, R.color.ujet_primary)
    @ColorInt
    private var borderColor = fillColor
    @ColorInt
    private var textColor = ContextCompat.getColor(context, R.color.ujet_white)
    private var borderWidth = 0
    private var radius = resources.getDimension(R.dimen.ujet_button_radius)

    init {
        isAllCaps = false
        applyColors()
    }

    fun setCustomTypeFace(typeface: Typeface?) {
        if (typeface != null) {
            setTypeface(typeface)
        }
    }

    /** The text size in sp. */
    fun setTextSize(size: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    override fun setTextColor(@ColorInt color: Int) {
        textColor = color
        applyColors()
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        fillColor = color
        applyColors()
    }

    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        applyColors()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        applyColors()
    }

    fun setBorderColor(@ColorInt color: Int) {
        borderColor = color
        applyColors()
    }

    private var idleText: CharSequence? = null

    /** While shown, an ellipsis stands in for the text: the button's action runs. */
    fun setIndicatorVisible(visible: Boolean) {
        if (visible && idleText == null) {
            idleText = text
            text = "…"
        } else if (!visible && idleText != null) {
            text = idleText
            idleText = null
        }
    }

    private fun applyColors() {
        val disabledColor = ContextCompat.getColor(context, R.color.ujet_disabled_background)
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(disabledColor, disabledColor))
            addState(intArrayOf(android.R.attr.state_pressed), shape(ColorUtils.blendARGB(fillColor, 0xFF000000.toInt(), 0.2f), borderColor))
            addState(intArrayOf(), shape(fillColor, borderColor))
        }
        super.setTextColor(ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.ujet_disabled_text), textColor)
        ))
    }

    private fun shape(@ColorInt fill: Int, @ColorInt border: Int) = GradientDrawable().apply {
        setColor(fill)
        cornerRadius = radius
        if (borderWidth > 0) setStroke(borderWidth, border)
    }
}
