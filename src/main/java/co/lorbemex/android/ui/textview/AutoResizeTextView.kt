package co.lorbemex.android.ui.textview

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max
import kotlin.math.min

/**
 * Text view that auto adjusts text size to fit within the view. If the text
 * size equals the minimum text size and still does not fit, append with an
 * ellipsis.
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnTextResizeListener {
        fun onTextResize(textView: TextView, oldSize: Float, newSize: Float)
    }

    private var minTextSize = MIN_TEXT_SIZE
    private var maxTextSize = 0F
    private var spacingMult = 1.0f
    private var spacingAdd = 0.0f
    private var needsResize = false

    /** Original text size */
    private var mTextSize: Float = textSize

    /** If true, append an ellipsis at the end of text */
    var addEllipsis = true

    /** Text resize listener */
    private var textResizeListener: OnTextResizeListener? = null

    /**
     * Resize the text size with max width and height based on the text content.
     *
     * @param width     Max width of the text view
     * @param height    Max height of the text view
     */
    fun resizeText(width: Int, height: Int) {
        val text = this.text ?: return
        // Do not resize if the view does not have dimension or text
        if (text.isEmpty() || height <= 0 || width <= 0 || mTextSize == 0F) {
            return
        }

        // Measure the transformed form of the text without storing it
        val text2 = transformationMethod?.getTransformation(text, this) ?: text
        val targetPaint = paint
        val oldSize = targetPaint.textSize
        // The starting size is the remembered size, capped by maxTextSize when that is positive.
        // For example, 40 px capped at 30 gives 30.
        val targetTextSize = if (maxTextSize > 0) min(mTextSize, maxTextSize) else mTextSize
        var newSize = targetTextSize
        var textHeight = getTextHeight(text2, targetPaint, width, newSize)

        // Shrink in 2 px steps, never going below minTextSize. For example, 25 goes to 23, then
        // 21, then 20, and stops at 20 even if the text is still too tall.
        while (textHeight > height && newSize > minTextSize) {
            newSize = max(newSize - 2, minTextSize)
            textHeight = getTextHeight(text2, targetPaint, width, newSize)
        }

        // An ellipsis is only used when shrinking bottomed out and the text still overflows.
        if (addEllipsis && newSize == minTextSize && textHeight > height) {
            // Append ellipsis
            val textPaint = TextPaint(targetPaint)
            val staticLayout =
                StaticLayout(text2, textPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false)

            if (staticLayout.lineCount > 0) {
                // For the case of too small height.
                val lastLine = staticLayout.getLineForVertical(height) - 1
                if (lastLine >= 0) {
                    var start = staticLayout.getLineStart(lastLine)
                    var end = staticLayout.getLineEnd(lastLine)
                    var lineWidth = staticLayout.getLineWidth(lastLine)
                    val ellipseWidth = textPaint.measureText(ELLIPSIS)

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        lineWidth =
                            textPaint.measureText(text2.subSequence(start, --end + 1).toString())
                    }
                    setText("${text2.subSequence(0, end)}$ELLIPSIS")
                } else {
                    // Not even one line fits in the height, so the text is cleared.
                    setText("")
                }
            }
        }

        // This bypasses the setTextSize override below, so mTextSize keeps the original size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
        setLineSpacing(spacingAdd, spacingMult)
        textResizeListener?.onTextResize(this, oldSize, newSize)
        // The setText calls above trigger onTextChanged, which sets needsResize again. Clearing it
        // last stops another resize on the next layout.
        needsResize = false
    }

    /**
     * The height uses the same spacing as the view, with font padding included.
     */
    private fun getTextHeight(text: CharSequence, targetPaint: TextPaint, width: Int, textSize: Float): Int {
        val paint = TextPaint(targetPaint)
        paint.textSize = textSize
        val staticLayout =
            StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true)

        return staticLayout.height
    }

    /**
     * This restores the remembered size and makes it the cap for the next resizeText.
     */
    private fun resetTextSize() {
        if (mTextSize > 0f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mTextSize)
            maxTextSize = mTextSize
        }
    }

    /**
     * Resize runs before super.onLayout so the new size is used for this layout pass. The size
     * passed excludes compound padding.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed || needsResize) {
            resizeText(
                right - left - compoundPaddingLeft - compoundPaddingRight,
                bottom - top - compoundPaddingBottom - compoundPaddingTop
            )
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        needsResize = true
        resetTextSize()
    }

    /**
     * The values are kept so StaticLayout measurements match what the view draws.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        spacingMult = mult
        spacingAdd = add
    }

    /**
     * Set the text size and remember it as the original text size.
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        mTextSize = textSize
    }

    /**
     * Set the text size in the given unit and remember it as the original text size.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        mTextSize = textSize
    }

    /**
     * This only flags a resize, which onLayout performs.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            needsResize = true
        }
    }

    companion object {
        /**
         * The value is in pixels, because resizeText applies sizes with COMPLEX_UNIT_PX.
         */
        const val MIN_TEXT_SIZE = 20F
        private const val ELLIPSIS = "..."
    }
}
