/*
 * Turns style settings, given as resource names and numeric strings, into calls on Android views:
 * text colour, typeface and size, backgrounds with corner radius and border, and padding. Colour
 * and drawable names are resolved to resource ids through getResIdByName. The results are stored
 * in two maps that every caller shares for the life of the process, with RESOURCE_NOT_FOUND
 * standing for an absent or unknown name. Font overloads run the style string through
 * extractFontStyle and build a Typeface. Background overloads first ask
 * isBackgroundStyleAvailable, then build a GradientDrawable with getBackgroundDrawable and pad the
 * view using getTextPaddingWithInBorder. The menu item overload applies the same settings as spans
 * on the title.
 */
package co.lorbemex.android.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import co.lorbemex.android.modulemanager.common.ui.domain.BorderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import com.google.android.material.button.MaterialButton

object StyleUtil {
    /**
     * Equals the 0 that Resources.getIdentifier returns for an unknown name, so a failed lookup
     * and a null name look the same to every caller.
     */
    const val RESOURCE_NOT_FOUND = 0
    /**
     * Keyed by name alone, null included, so a miss is cached too and later lookups of the same
     * name never consult the context passed in. Nothing removes entries.
     */
    private val cachedColorResIds = mutableMapOf<String?, Int>()
    private val cachedDrawableResIds = mutableMapOf<String?, Int>()

    /**
     * Returns the cached id when present. Otherwise it resolves the name as a color resource in
     * the context's package, stores the result (including RESOURCE_NOT_FOUND) and returns it. A
     * null name yields RESOURCE_NOT_FOUND without a lookup.
     */
    fun getColorResIdByName(context: Context, colorResName: String?): Int {
        return cachedColorResIds[colorResName] ?: run {
            val colorResId = colorResName?.let {
                getResIdByName(context, it, "color")
            } ?: RESOURCE_NOT_FOUND
            cachedColorResIds[colorResName] = colorResId

            colorResId
        }
    }

    /**
     * Same lookup and caching as getColorResIdByName, but against drawable resources and with its
     * own map.
     */
    fun getDrawableResIdByName(context: Context, drawableResName: String?): Int {
        return cachedDrawableResIds[drawableResName] ?: run {
            val drawableResId = drawableResName?.let {
                getResIdByName(context, it, "drawable")
            } ?: RESOURCE_NOT_FOUND
            cachedDrawableResIds[drawableResName] = drawableResId

            drawableResId
        }
    }

    fun updateFontStyle(context: Context, textView: TextView, fontStyle: FontStyle?) {
        updateFontStyle(
            context, textView,
            fontStyle?.style,
            fontStyle?.family,
            fontStyle?.size,
            fontStyle?.colorReference
        )
    }

    /**
     * Colour and size are applied only when present: an unknown colour name keeps the current text
     * colour, and a null size keeps the current text size. The typeface is always replaced, so a
     * null style and family reset it to the default family in normal style.
     */
    fun updateFontStyle(
        context: Context, textView: TextView,
        style: String?,
        family: String?,
        size: Int?,
        colorRef: String?
    ) {
        val colorId = getColorResIdByName(context, colorRef)
        if (colorId != RESOURCE_NOT_FOUND) {
            textView.setTextColor(ContextCompat.getColor(context, colorId))
        }
        val styleInt = extractFontStyle(style)
        textView.setTypeface(
            Typeface.create(
                family?.let { DesignUtil.findFont(context, it, null) },
                styleInt
            )
        )

        // The size is read as scaled pixels, so 16 becomes 16sp.
        size?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
    }

    /**
     * Matches by substring, ignoring case. A string containing both the bold and italic values
     * gives BOLD_ITALIC, one containing only one of them gives BOLD or ITALIC, and null or
     * anything else gives NORMAL.
     */
    private fun extractFontStyle(style: String?): Int {
        var styleInt = Typeface.NORMAL
        if (style != null) {
            if (style.contains(FontStyle.Style.BOLD.value, ignoreCase = true)) {
                if (style.contains(FontStyle.Style.ITALIC.value, ignoreCase = true)) {
                    styleInt = Typeface.BOLD_ITALIC
                } else {
                    styleInt = Typeface.BOLD
                }
            } else if (style.contains(FontStyle.Style.ITALIC.value, ignoreCase = true)) {
                styleInt = Typeface.ITALIC
            }
        }

        return styleInt
    }

    /**
     * Styles the field as a TextView first, then gives the hint the same colour as the text.
     */
    fun updateFontStyle(context: Context, editText: EditText, fontStyle: FontStyle?) {
        updateFontStyle(context, editText as TextView, fontStyle)

        val colorId = getColorResIdByName(context, fontStyle?.colorReference)
        if (colorId != RESOURCE_NOT_FOUND) {
            editText.setHintTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    /**
     * Follows the TextView overload but goes through the button's own setters. The size is handed
     * over as an Int with no unit conversion here.
     */
    fun updateFontStyle(context: Context, fancyButton: FancyButton, fontStyle: FontStyle?) {
        val colorId = getColorResIdByName(context, fontStyle?.colorReference)
        if (colorId != RESOURCE_NOT_FOUND) {
            fancyButton.setTextColor(ContextCompat.getColor(context, colorId))
        }

        val styleInt = extractFontStyle(fontStyle?.style)
        fancyButton.setCustomTypeFace(
            Typeface.create(
                fontStyle?.family?.let {
                    DesignUtil.findFont(context, it, null)
                },
                styleInt
            )
        )

        fontStyle?.size?.let {
            fancyButton.setTextSize(it)
        }
    }

    fun updateFontStyle(context: Context, materialButton: MaterialButton, fontStyle: FontStyle?) {
        val colorId = getColorResIdByName(context, fontStyle?.colorReference)
        if (colorId != RESOURCE_NOT_FOUND) {
            materialButton.setTextColor(ContextCompat.getColor(context, colorId))
        }

        val styleInt = extractFontStyle(fontStyle?.style)
        materialButton.setTypeface(
            Typeface.create(
                fontStyle?.family?.let {
                    DesignUtil.findFont(context, it, null)
                },
                styleInt
            )
        )

        fontStyle?.size?.let {
            // TextView.setTextSize(Float) reads the value as scaled pixels.
            materialButton.setTextSize(it.toFloat())
        }
    }

    /**
     * Styles the title through spans instead of view setters. The colour id is resolved with
     * getResIdByName directly, so this lookup bypasses the colour cache. The size is converted
     * from sp to pixels and applied with an AbsoluteSizeSpan in pixel units.
     */
    fun updateFontStyle(context: Context, menuItem: MenuItem, fontStyle: FontStyle?) {
        val style = extractFontStyle(fontStyle?.style)

        // Italic styles get two extra trailing spaces
        val title: CharSequence = if (style in listOf(Typeface.ITALIC, Typeface.BOLD_ITALIC)) {
            "${menuItem.title}" + "  "
        } else {
            menuItem.title
        }

        val spannable = SpannableString(title)
        val end = spannable.length

        val colorId = getResIdByName(context, fontStyle?.colorReference, "color")
        if (colorId != RESOURCE_NOT_FOUND) {
            // The colour span covers the whole title, including any trailing spaces added above.
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        val typeface = Typeface.create(
            fontStyle?.family?.let {
                DesignUtil.findFont(context, it, null)
            },
            style
        )
        spannable.setSpan(CustomTypefaceSpan(typeface), 0, end, 0)

        fontStyle?.size?.let {
            val size = DesignUtil.spToPx(context, it.toFloat())
            spannable.setSpan(AbsoluteSizeSpan(size, false), 0, end, 0)
        }

        menuItem.title = spannable
    }

    /**
     * Does nothing when isBackgroundStyleAvailable is false. Otherwise it replaces the background
     * and pads all four sides with the fixed ujet_chat_message_padding dimension, whatever the
     * border.
     */
    fun updateBackgroundStyle(
        textView: TextView,
        color: String?,
        cornerRadius: String?,
        border: BorderStyle?
    ) {
        if (!isBackgroundStyleAvailable(textView.context, color, cornerRadius, border)) {
            return // Set background only if any of the attribute is available
        }

        val backgroundDrawable = getBackgroundDrawable(
            textView.context, color, cornerRadius, border
        )
        textView.background = backgroundDrawable

        val padding =
            textView.context.resources.getDimensionPixelSize(R.dimen.ujet_chat_message_padding)
        textView.setPaddingRelative(padding, padding, padding, padding)
    }

    /**
     * Unlike the TextView overload, the padding here comes from the border width and corner
     * radius. It is set only when a border colour resolves and a width is given.
     */
    fun updateBackgroundStyle(
        imageView: ImageView,
        color: String?,
        cornerRadius: String?,
        border: BorderStyle?
    ) {
        if (!isBackgroundStyleAvailable(imageView.context, color, cornerRadius, border)) {
            return // Set background only if any of the attribute is available
        }

        val backgroundDrawable = getBackgroundDrawable(
            imageView.context, color, cornerRadius, border
        )
        imageView.background = backgroundDrawable

        val padding = getTextPaddingWithInBorder(imageView.context, cornerRadius, border)
        padding?.let {
            imageView.setPaddingRelative(it, it, it, it)
        }
    }

    /**
     * Sets each property on its own, with no isBackgroundStyleAvailable check. An unknown colour
     * name keeps the current colour, and a null radius or width keeps the current value.
     */
    fun updateBackgroundStyle(fancyButton: FancyButton, color: String?, cornerRadius: String?, border: BorderStyle?) {
        getColorResIdByName(fancyButton.context, color).let { colorResId ->
            if (colorResId != RESOURCE_NOT_FOUND) {
                fancyButton.setBackgroundColor(ContextCompat.getColor(fancyButton.context, colorResId))
            }
        }

        // Passed as-is, without the dp conversion that getBackgroundDrawable applies. A
        // fractional radius is truncated to a whole number.
        cornerRadius?.toFloat()?.toInt()?.let { fancyButton.setRadius(it) }

        // The border width is passed through as given, also without dp conversion.
        border?.width?.let { fancyButton.setBorderWidth(it) }

        getColorResIdByName(fancyButton.context, border?.color).let { colorResId ->
            if (colorResId != RESOURCE_NOT_FOUND) {
                fancyButton.setBorderColor(ContextCompat.getColor(fancyButton.context, colorResId))
            }
        }

        val padding = getTextPaddingWithInBorder(fancyButton.context, cornerRadius, border)
        padding?.let {
            fancyButton.setPaddingRelative(it, it, it, it)
        }
    }

    /**
     * Same steps as the FancyButton overload, using MaterialButton properties. The border colour
     * is wrapped in a single-colour ColorStateList because strokeColor takes a state list.
     */
    fun updateBackgroundStyle(materialButton: MaterialButton, color: String?, cornerRadius: String?, border: BorderStyle?) {
        getColorResIdByName(materialButton.context, color).let { colorResId ->
            if (colorResId != RESOURCE_NOT_FOUND) {
                materialButton.setBackgroundColor(ContextCompat.getColor(materialButton.context, colorResId))
            }
        }

        // Passed as-is, without dp conversion. A fractional radius is truncated to a whole number.
        cornerRadius?.toFloat()?.toInt()?.let { materialButton.cornerRadius = it }

        border?.width?.let { materialButton.strokeWidth = it }

        getColorResIdByName(materialButton.context, border?.color).let { colorResId ->
            if (colorResId != RESOURCE_NOT_FOUND) {
                materialButton.strokeColor = ColorStateList.valueOf(ContextCompat.getColor(materialButton.context, colorResId))
            }
        }

        val padding = getTextPaddingWithInBorder(materialButton.context, cornerRadius, border)
        padding?.let {
            materialButton.setPaddingRelative(it, it, it, it)
        }
    }

    /**
     * Resolves the colour name once, then delegates to the colour id overload.
     */
    fun updateBackgroundStyle(view: View, color: String?, cornerRadius: String?, border: BorderStyle?) {
        updateBackgroundStyle(view, getColorResIdByName(view.context, color), cornerRadius, border)
    }

    /**
     * The background is replaced only when a style is available. Padding is applied whenever
     * getTextPaddingWithInBorder returns a value, independent of that check.
     */
    fun updateBackgroundStyle(view: View, colorId: Int, cornerRadius: String?, border: BorderStyle?) {
        if (isBackgroundStyleAvailable(view.context, colorId, cornerRadius, border)) {
            view.background = getBackgroundDrawable(
                view.context, colorId, cornerRadius, border
            )
        }

        val padding = getTextPaddingWithInBorder(view.context, cornerRadius, border)
        padding?.let {
            view.setPaddingRelative(it, it, it, it)
        }
    }

    /**
     * Returns true when the caller gave no usable container style and the default was applied.
     * Returns false, leaving the view untouched, so the caller can apply its custom style. The
     * default tints colorDrawable with defaultButtonColor using SRC_IN, which keeps the drawable's
     * shape and replaces its colour. It also pads 10dp on every side and sets a 32dp minimum
     * height. A radius can still arrive here, for example radius "8" with no colours, and is
     * applied only when the background is a GradientDrawable.
     */
    fun applyDefaultStyle(
        context: Context,
        ujetStyle: UjetStyle,
        containerLayout: View,
        color: String?,
        cornerRadius: String?,
        border: BorderStyle?,
        colorDrawable: Drawable?,
        defaultButtonColor: Int,
        defaultParams: ViewGroup.LayoutParams?
    ): Boolean {
        /**
         * User did not specify the container style,
         * so we use default style here.
         */
        if (!isBackgroundStyleAvailable(context, color, cornerRadius, border)) {
            colorDrawable?.let {
                containerLayout.background = it
                containerLayout.background.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        defaultButtonColor,
                        BlendModeCompat.SRC_IN
                    )
            }

            defaultParams?.let {
                containerLayout.layoutParams = it
            }

            containerLayout.setPadding(
                ujetStyle.dpToPx(10.0f).toInt(),
                ujetStyle.dpToPx(10.0f).toInt(),
                ujetStyle.dpToPx(10.0f).toInt(),
                ujetStyle.dpToPx(10.0f).toInt()
            )

            containerLayout.minimumHeight = ujetStyle.dpToPx(32.0f).toInt()

            /**
             * Update corner radius here if user styling it.
             */
            applyCornerRadiusToDefaultStyle(
                cornerRadius,
                containerLayout.background as? GradientDrawable
            )
            return true
        }

        return false
    }

    /**
     * Takes an already resolved colour int for the fill, unlike the name-based helpers. The radius
     * is used as given, and the border width is truncated to whole pixels, so 1.5 becomes 1. The
     * stroke is added only when the border colour name resolves.
     */
    fun createBorderedBackground(
        context: Context,
        backgroundColor: Int,
        borderWidth: Float,
        borderColor: String?,
        cornerRadius: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(backgroundColor)

            val borderColorId = getColorResIdByName(context, borderColor)
            if (borderColorId != RESOURCE_NOT_FOUND) {
                setStroke(borderWidth.toInt(), ContextCompat.getColor(context, borderColorId))
            }
        }
    }

    /**
     * Reports whether a custom background can be built. The first check returns false when neither
     * the fill colour nor the border colour resolves. For example, color null, radius "12" and
     * border null give false before the radius is looked at. A non-numeric radius string makes
     * toFloat throw.
     */
    private fun isBackgroundStyleAvailable(context: Context, colorId: Int, cornerRadius: String?, border: BorderStyle?): Boolean {
        if (colorId == RESOURCE_NOT_FOUND
            && getColorResIdByName(context, border?.color) == RESOURCE_NOT_FOUND
        ) {
            return false
        }

        if (colorId == RESOURCE_NOT_FOUND && !((cornerRadius?.toFloat() ?: 0f) > 0f)) {
            if ((border?.width ?: 0) <= 0
                && getColorResIdByName(context, border?.color) == RESOURCE_NOT_FOUND
            ) {
                return false
            }
        }

        return true
    }

    /**
     * Public entry point that resolves the colour name first.
     */
    fun isBackgroundStyleAvailable(
        context: Context,
        color: String?,
        cornerRadius: String?,
        border: BorderStyle?
    ): Boolean {
        return isBackgroundStyleAvailable(
            context,
            getColorResIdByName(context, color),
            cornerRadius,
            border
        )
    }

    private fun getBackgroundDrawable(
        context: Context,
        color: String?,
        cornerRadius: String?,
        border: BorderStyle?
    ): GradientDrawable {
        return getBackgroundDrawable(
            context, getColorResIdByName(context, color), cornerRadius, border
        )
    }

    /**
     * Converts the radius and border width from dp to pixels. The fill is set only for a known
     * colour id. The stroke is set only when the border colour resolves and a width is given;
     * otherwise the drawable is left without that part.
     */
    private fun getBackgroundDrawable(
        context: Context,
        colorResId: Int,
        cornerRadius: String?,
        border: BorderStyle?
    ): GradientDrawable {
        return GradientDrawable().apply {
            if (colorResId != RESOURCE_NOT_FOUND) {
                setColor(ContextCompat.getColor(context, colorResId))
            }

            cornerRadius?.let {
                this.cornerRadius = DesignUtil.dpToPx(context, it.toFloat())
            }

            val borderColorId = getColorResIdByName(context, border?.color)
            if (borderColorId != RESOURCE_NOT_FOUND && border != null) {
                border.width?.let {
                    setStroke(
                        DesignUtil.dpToPx(context, it.toFloat()).toInt(),
                        ContextCompat.getColor(context, borderColorId)
                    )
                }
            }
        }
    }

    /**
     * Returns null when the border is null, its colour does not resolve or its width is null, so
     * callers keep their existing padding. The result is in the border's raw units and is applied
     * as pixels, with no dp conversion.
     */
    fun getTextPaddingWithInBorder(context: Context, cornerRadius: String?, border: BorderStyle?): Int? {
        var padding: Int? = null

        val borderColorId = getColorResIdByName(context, border?.color)
        if (borderColorId == RESOURCE_NOT_FOUND || border == null) {
            return padding
        }

        // Example: width 2 and cornerRadius "10" give 2 + 10 / 4 = 4, because of integer division.
        // A fractional radius, such as "8.5", is truncated to a whole number first.
        border.width?.let { width ->
            padding = width + ((cornerRadius?.toFloat()?.toInt() ?: 0) / 4)
        }

        return padding
    }

    /**
     * The radius is applied as raw pixels, without the dp conversion of getBackgroundDrawable. A
     * null radius or null background leaves the drawable as it is.
     */
    fun applyCornerRadiusToDefaultStyle(cornerRadius: String?, background: GradientDrawable?) {
        cornerRadius?.toFloat()?.let {
            background?.cornerRadius = it
        }
    }

    /**
     * A resolved colour name overrides defaultButtonBorderColor. A null width draws no stroke at
     * all, and a null background makes the call do nothing.
     */
    fun applyBorderWidthToDefaultStyle(
        context: Context,
        color: String?,
        border: Int?,
        defaultButtonBorderColor: Int,
        background: GradientDrawable?
    ) {
        var overriddenColor = defaultButtonBorderColor
        getColorResIdByName(context, color).let {
            if (it != RESOURCE_NOT_FOUND) {
                overriddenColor = ContextCompat.getColor(context, it)
            }
        }

        border?.let {
            background?.setStroke(it, overriddenColor)
        }
    }

    /**
     * Delegates only when the colour name resolves; otherwise the view keeps its current avatar
     * border.
     */
    fun applyAvatarBorderColor(ujetStyle: UjetStyle, color: String?, view: View) {
        getColorResIdByName(view.context, color).let {
            if (it != RESOURCE_NOT_FOUND) {
                UjetViewStyler.applyAvatarBorderColor(
                    ujetStyle,
                    ContextCompat.getColor(view.context, it),
                    view
                )
            }
        }
    }

    /**
     * Returns the id from Resources.getIdentifier, looked up in the app's own package, or
     * RESOURCE_NOT_FOUND for a null name. All callers go through the caches except the menu item
     * overload.
     */
    private fun getResIdByName(context: Context, resName: String?, defType: String): Int {
        return resName?.let {
            context.resources.getIdentifier(it, defType, context.packageName)
        } ?: RESOURCE_NOT_FOUND
    }

    /**
     * Reads TextView's private cursor resource id and its editor by reflection, tints that
     * drawable with the given colour, and stores it twice into the editor's cursor drawable array.
     * Here color is a colour resource id, not a colour int. Any exception, such as a missing
     * field, is printed and swallowed before the final assignment, leaving the cursor unchanged.
     */
    fun setCursorColor(view: EditText, color: Int) {
        try {
            // Get the cursor resource id
            var field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            val drawableResId = field.getInt(view)

            // Get the editor
            field = TextView::class.java.getDeclaredField("mEditor")
            field.isAccessible = true
            val editor = field.get(view)

            // Get the drawable and set a color filter
            val drawable: Drawable? = ContextCompat.getDrawable(view.context, drawableResId)
            drawable?.setColorFilter(
                ContextCompat.getColor(view.context, color),
                PorterDuff.Mode.SRC_IN
            )
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = drawable
            drawables[1] = drawable
            field = editor.javaClass.getDeclaredField("mCursorDrawable")
            field.isAccessible = true
            field[editor] = drawables
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Span that replaces the paint's typeface for both drawing and measuring, so the measured
     * width of the title matches the drawn text.
     */
    private class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
