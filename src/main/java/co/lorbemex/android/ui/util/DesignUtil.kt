/*
 * Helpers for building drawables, converting between dp, sp and pixels, reading theme colors and
 * loading typefaces. The only shared state is the font cache, which every findFont call reads and
 * fills. findFont tries each source in turn: the asset root, then the fonts and iconfonts asset
 * folders, then the default font in the asset root, then a res/font resource. It returns
 * Typeface.DEFAULT when no source matches or every attempt throws. The other helpers are plain
 * functions of their arguments, the context and the display metrics.
 */
package co.lorbemex.android.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import java.io.File
import kotlin.math.roundToInt

object DesignUtil {

    /**
     * A ColorDrawable has no intrinsic size (it reports -1), so getBitmapFromDrawable draws it
     * into a fixed 2x2 bitmap.
     */
    private const val COLOR_DRAWABLE_DIMENSION = 2
    private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
    /**
     * Asset fonts are keyed by bare file name and res/font fonts by full path. Lookups test
     * containsKey, so a stored null is returned as-is on later calls.
     */
    private val cachedFontMap: MutableMap<String, Typeface?> = HashMap()

    @JvmStatic
    fun createRoundedRectangleDrawable(
        color: Int,
        strokeColor: Int,
        strokeWidth: Int,
        cornerRadius: Float
    ): Drawable {
        val roundedRectangle = GradientDrawable()
        roundedRectangle.shape = GradientDrawable.RECTANGLE
        roundedRectangle.setColor(color)
        roundedRectangle.setStroke(strokeWidth, strokeColor)
        roundedRectangle.cornerRadius = cornerRadius
        return roundedRectangle
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float {
        return dpToPx(context, dp.toFloat())
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // Scales by the display density, so 16 dp at density 2.0 gives 32f.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources.displayMetrics
        )
    }

    /**
     * Return the font for [fontPath], falling back to [defaultFontFile]
     *
     * Loaded fonts are cached by name or path.
     */
    @JvmStatic
    fun findFont(
        context: Context,
        fontPath: String,
        defaultFontFile: String?
    ): Typeface? {
        // An empty path returns the default typeface without reading or filling the cache.
        if (fontPath.isEmpty()) {
            return Typeface.DEFAULT
        }
        val defaultFontName =
            if (defaultFontFile.isNullOrEmpty()) "" else File(defaultFontFile).name
        // File.name keeps only the last path segment, so "res/font/a.ttf" becomes "a.ttf". Any two
        // paths ending in the same file name share one cache entry.
        val currentfontName = File(fontPath).name
        // Use the cached font if available
        if (cachedFontMap.containsKey(currentfontName)) {
            return cachedFontMap[currentfontName]
        }

        if (cachedFontMap.containsKey(fontPath)) {
            return cachedFontMap[fontPath]
        }

        // Start from assets
        try {
            // The root listing is searched for the full fontPath but the font is loaded by
            // currentfontName. The two agree only when fontPath has no directory part.
            if (context.resources.assets.list("")?.contains(fontPath) == true) {
                return Typeface.createFromAsset(
                    context.assets,
                    currentfontName
                ).also { typeface ->
                    cachedFontMap[currentfontName] = typeface
                }
            }

            if (context.resources.assets.list("fonts")?.contains(currentfontName) == true) {
                return Typeface.createFromAsset(
                    context.assets,
                    String.format("fonts/%s", currentfontName)
                ).also { typeface ->
                    cachedFontMap[currentfontName] = typeface
                }
            }

            if (context.resources.assets.list("iconfonts")?.contains(currentfontName) == true) {
                return Typeface.createFromAsset(
                    context.assets,
                    String.format("iconfonts/%s", currentfontName)
                ).also { typeface ->
                    cachedFontMap[currentfontName] = typeface
                }
            }

            // The default font is cached under its own file name, not the requested one. A later
            // call for the same missing font therefore scans the assets again.
            if (!defaultFontFile.isNullOrEmpty()) {
                if (context.resources.assets.list("")?.contains(defaultFontFile) == true) {
                    return Typeface.createFromAsset(
                        context.assets,
                        defaultFontFile
                    ).also { typeface ->
                        cachedFontMap[defaultFontName] = typeface
                    }
                }
            }
        } catch (e: Exception) {
            // No-op
        }

        // Check the custom font is in res/font directory
        try {
            // Reached when no asset matched or an asset lookup threw.
            if (fontPath.startsWith("res/font/")) {
                // Cuts at the first dot, so "res/font/roboto_bold.ttf" gives "roboto_bold". A name
                // with no dot makes substring throw; the catch handles it and the default typeface
                // is returned.
                val fontFileName = currentfontName.substring(0, currentfontName.indexOf("."))
                val resId =
                    context.resources.getIdentifier(fontFileName, "font", context.packageName)
                // getIdentifier returns 0 when no font resource has that name.
                if (resId > 0) {
                    return ResourcesCompat.getFont(context, resId).also { typeface ->
                        cachedFontMap[fontPath] = typeface
                    }
                }
            }
        } catch (e: Exception) {
            // No-op
        }
        return Typeface.DEFAULT
    }

    /**
     * Make a bitmap from a given drawable.
     *
     * @param drawable     The drawable to transform.
     * @return The transformed bitmap.
     */
    @JvmStatic
    fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }

        // Returns the drawable's existing bitmap rather than drawing a new one.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        try {
            val bitmap = if (drawable is ColorDrawable) {
                Bitmap.createBitmap(
                    COLOR_DRAWABLE_DIMENSION, COLOR_DRAWABLE_DIMENSION, BITMAP_CONFIG
                )
            } else {
                // An intrinsic size of -1 or 0, as with a GradientDrawable that has no size, makes
                // createBitmap throw. That exception is caught below and null is returned.
                Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight, BITMAP_CONFIG
                )
            }

            val canvas = Canvas(bitmap)
            // This changes the drawable's bounds and leaves them changed after the call.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        // Uses the application context to get the window manager, and getMetrics fills the empty
        // DisplayMetrics in place.
        val windowManager = context.applicationContext.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager

        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    @JvmStatic
    fun getStateListDrawable(normalDrawable: Drawable, focusDrawable: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first state set that matches, in the order added, so pressed
        // and focused must come before enabled. A disabled view matches none of the three and
        // shows nothing.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), focusDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        return drawable
    }

    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        // An attribute the theme does not define yields 0.
        return resolveColor(context, attr, 0)
    }

    fun resolveColor(context: Context, attr: Int, fallbackColor: Int): Int {
        // A single attribute is requested, so its value sits at index 0. The array is recycled in
        // finally even if getColor throws.
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            typedArray.getColor(0, fallbackColor)
        } finally {
            typedArray.recycle()
        }
    }

    @JvmStatic
    fun getColor(context: Context, colorResId: Int): Int {
        return context.getColor(colorResId)
    }

    /**
     * Return a ColorStateList containing [pressedColor] and [enabledColor]
     *
     * We pass states in the order: pressed, focused, and enabled.
     */
    @JvmStatic
    fun getColorStateList(enabledColor: Int, pressedColor: Int): ColorStateList {
        // As with the state list drawable, the first matching entry wins, so pressed and focused
        // take pressedColor before enabled is checked. A disabled view falls to the list's default
        // color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),   // pressed
            intArrayOf(android.R.attr.state_focused),   // focused
            intArrayOf(android.R.attr.state_enabled)    // enabled
        )

        val colors = intArrayOf(
            pressedColor,
            pressedColor,
            enabledColor
        )

        return ColorStateList(states, colors)
    }

    /**
     * Convert pixel to SP
     */
    @JvmStatic
    fun pxToSp(context: Context, px: Float): Int {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        // With scaledDensity 2.0, 42 px gives 21 sp, rounded to the nearest whole number.
        return (px / scaledDensity).roundToInt()
    }

    /**
     * Convert SP to pixel
     */
    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        // With scaledDensity 1.5, 15 sp gives 22.5, which rounds to 23 px.
        return (sp * scaledDensity).roundToInt()
    }

    /**
     * Return the dimension in pixel sizes for a given dimension resource ID.
     */
    fun getDimensionPixelSize(
        context: Context,
        resId: Int
    ): Int {
        return context.resources.getDimensionPixelSize(resId)
    }
}
