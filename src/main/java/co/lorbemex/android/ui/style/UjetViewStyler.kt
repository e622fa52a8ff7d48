/*
 * Each public function reads from the style it is given and writes straight to the view, keeping
 * no state of its own. The text helpers only set colours, while the edit-text ones also apply the
 * typeface and use the disabled text colour for hints. FancyButton styles go through
 * styleFancyButton and MaterialButton styles through styleMaterialButton; both take the corner
 * radius from the style's button radius. styleFancyButton always sets a primary border colour,
 * which shows only when the width passed is above zero.
 */
package co.lorbemex.android.ui.style

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import co.lorbemex.android.ui.button.FancyButton
import com.google.android.material.button.MaterialButton

/** Applies the UJET style's colours, typeface and shapes to the SDK's views; null views are skipped. */
object UjetViewStyler {
    @JvmStatic
    fun overrideTypeface(ujetStyle: UjetStyle, textView: TextView?) {
        // A style without a typeface leaves the view's current typeface as it is.
        val typeface = ujetStyle.typeFace ?: return
        textView?.typeface = typeface
    }

    @JvmStatic
    fun stylePrimaryText(ujetStyle: UjetStyle, textView: TextView?) {
        textView?.setTextColor(ujetStyle.textPrimaryColor)
    }

    @JvmStatic
    fun styleSecondaryText(ujetStyle: UjetStyle, textView: TextView?) {
        textView?.setTextColor(ujetStyle.textSecondaryColor)
    }

    @JvmStatic
    fun styleTertiaryText(ujetStyle: UjetStyle, textView: TextView?) {
        textView?.setTextColor(ujetStyle.textTertiaryColor)
    }

    @JvmStatic
    fun styleSurveyTitleText(ujetStyle: UjetStyle, textView: TextView?) {
        textView?.setTextColor(ujetStyle.surveyTitleColor)
    }

    @JvmStatic
    fun stylePrimaryEditText(ujetStyle: UjetStyle, editText: EditText?) = styleEditText(ujetStyle, editText, ujetStyle.textPrimaryColor)

    @JvmStatic
    fun styleSecondaryEditText(ujetStyle: UjetStyle, editText: EditText?) = styleEditText(ujetStyle, editText, ujetStyle.textSecondaryColor)

    @JvmStatic
    fun styleTertiaryEditText(ujetStyle: UjetStyle, editText: EditText?) = styleEditText(ujetStyle, editText, ujetStyle.textTertiaryColor)

    private fun styleEditText(ujetStyle: UjetStyle, editText: EditText?, @ColorInt color: Int) {
        editText ?: return
        overrideTypeface(ujetStyle, editText)
        editText.setTextColor(color)
        editText.setHintTextColor(ujetStyle.disabledTextColor)
    }

    /** Filled with the primary colour, white text. */
    @JvmStatic
    fun stylePrimaryButton(ujetStyle: UjetStyle, button: FancyButton?) {
        styleFancyButton(ujetStyle, button, ujetStyle.colorPrimary, Color.WHITE, 0)
    }

    @JvmStatic
    fun stylePrimaryButton(ujetStyle: UjetStyle, button: MaterialButton?) {
        styleMaterialButton(ujetStyle, button, ujetStyle.colorPrimary, Color.WHITE)
    }

    /** Background colour with a primary border and primary text. */
    @JvmStatic
    fun styleInvertedButton(ujetStyle: UjetStyle, button: FancyButton?) {
        // toInt truncates dpToPx(1) to whole pixels, so a fractional result such as 1.5 gives a 1
        // px border.
        styleFancyButton(ujetStyle, button, ujetStyle.primaryBackgroundColor, ujetStyle.colorPrimary, ujetStyle.dpToPx(1).toInt())
    }

    @JvmStatic
    fun styleSecondaryButton(ujetStyle: UjetStyle, button: MaterialButton?) {
        styleMaterialButton(ujetStyle, button, ujetStyle.primaryBackgroundColor, ujetStyle.colorPrimary)
        // The stroke is set here and not in styleMaterialButton, so the primary MaterialButton
        // style leaves any stroke the button already had.
        button?.strokeColor = ColorStateList.valueOf(ujetStyle.colorPrimary)
        button?.strokeWidth = ujetStyle.dpToPx(1).toInt()
    }

    /** No fill, primary text. */
    @JvmStatic
    fun styleFlatButton(ujetStyle: UjetStyle, button: FancyButton?) {
        styleFancyButton(ujetStyle, button, Color.TRANSPARENT, ujetStyle.colorPrimary, 0)
    }

    /** Tints the button's icons with the primary colour. */
    @JvmStatic
    fun styleButtonIconColor(ujetStyle: UjetStyle, button: FancyButton?) {
        // compoundDrawablesRelative holds four slots (start, top, end, bottom); an empty slot is
        // null and is skipped.
        button?.compoundDrawablesRelative?.forEach { it?.setTint(ujetStyle.colorPrimary) }
    }

    private fun styleFancyButton(ujetStyle: UjetStyle, button: FancyButton?, @ColorInt fill: Int, @ColorInt text: Int, border: Int) {
        button ?: return
        button.setCustomTypeFace(ujetStyle.typeFace)
        button.setRadius(ujetStyle.buttonRadius.toInt())
        // The border colour is always primary; the width passed in decides whether it shows, with
        // 0 meaning no border.
        button.setBorderColor(ujetStyle.colorPrimary)
        button.setBorderWidth(border)
        // Each setter here stores its field before rebuilding from all of them, so the order of
        // these calls does not change the final look.
        button.setBackgroundColor(fill)
        button.setTextColor(text)
    }

    private fun styleMaterialButton(ujetStyle: UjetStyle, button: MaterialButton?, @ColorInt fill: Int, @ColorInt text: Int) {
        button ?: return
        ujetStyle.typeFace?.let { button.typeface = it }
        // The fill is applied as a tint over the MaterialButton's own background instead of
        // replacing the drawable, as FancyButton does.
        button.backgroundTintList = ColorStateList.valueOf(fill)
        button.setTextColor(text)
        button.cornerRadius = ujetStyle.buttonRadius.toInt()
    }

    @JvmStatic
    fun styleFragmentBackground(ujetStyle: UjetStyle, view: View?) {
        view?.setBackgroundColor(ujetStyle.primaryBackgroundColor)
    }

    @JvmStatic
    fun styleFragmentBottomBackground(ujetStyle: UjetStyle, view: View?) {
        view?.setBackgroundColor(ujetStyle.pickerBackgroundColor)
    }

    @JvmStatic
    fun styleDialogBackground(ujetStyle: UjetStyle, view: View?) {
        // Dialog corners reuse the button radius.
        view?.background = GradientDrawable().apply {
            setColor(ujetStyle.dialogBackgroundColor)
            cornerRadius = ujetStyle.buttonRadius
        }
    }

    /** Tints a chat button's default image with the primary colour; a custom image keeps its colours. */
    @JvmStatic
    fun styleChatButton(ujetStyle: UjetStyle, imageView: ImageView?, defaultImage: Boolean) {
        if (defaultImage) {
            // SRC_IN keeps the image's shape and paints all of it in the primary colour. Clearing
            // the filter restores a custom image's own colours, which matters when a reused view
            // switches from the default image to a custom one.
            imageView?.setColorFilter(ujetStyle.colorPrimary, PorterDuff.Mode.SRC_IN)
        } else {
            imageView?.clearColorFilter()
        }
    }

    @JvmStatic
    fun applyAvatarBorderColor(ujetStyle: UjetStyle, @ColorInt color: Int, view: View?) {
        // A new background replaces any earlier one, so calling both avatar functions on one view
        // leaves only the last one's drawable.
        view?.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(ujetStyle.dpToPx(2).toInt(), color)
        }
    }

    @JvmStatic
    fun applyAvatarBackgroundColor(ujetStyle: UjetStyle, view: View?) {
        view?.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ujetStyle.colorPrimary)
        }
    }
}
