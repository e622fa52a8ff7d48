/*
 * Resolves the colors, dimensions, fonts and drawables that the chat UI draws with, reading styled
 * attributes from two TypedArrays (a light and a dark style variant) and falling back to bundled
 * resources when an attribute is absent. Most getters decide at each read whether dark mode
 * applies by consulting isDarkModeEnabled, so their results follow runtime uiMode changes without
 * a new instance. The constructor is private, so instances come from getInstance, which resolves
 * both style variants, builds one UjetStyle and keeps it behind a weak reference for later calls.
 * dpToPx memoizes density conversions per instance.
 */
package co.lorbemex.android.ui.style

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleableRes
import androidx.core.graphics.ColorUtils
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.util.DesignUtil
import java.lang.ref.WeakReference
import android.content.res.Configuration as AndroidConfiguration

/**
 * Ujet Style wrapper
 */
class UjetStyle private constructor(
    context: Context,
    private val configuration: Configuration,
    private val attrsArrayLight: TypedArray,
    private val attrsArrayDark: TypedArray,
) {
    /**
     * Only the application context is held, so the instance kept in the companion object refers to
     * it rather than to whatever Activity or other context the caller passed.
     */
    private val applicationContext: Context = context.applicationContext
    /**
     * Captured once at construction and used only by dpToPx.
     */
    private val displayMetrics = applicationContext.resources.displayMetrics
    /**
     * Keyed by the dp value passed to dpToPx; entries are never removed, so each distinct dp adds
     * one entry for the life of the instance.
     */
    private val cachedDimensions = mutableMapOf<Float, Float>()

    /**
     * Uses the styled window background attributes, so a host style can override it, unlike the
     * getters that read bundled colors directly.
     */
    val dialogBackgroundColor: Int
        get() = if (isDarkModeEnabled) colorWindowBackgroundDark else colorWindowBackground

    val emailSuccessIcon: Int
        get() = if (isDarkModeEnabled) {
            R.drawable.ujet_email_success_icon_dark_mode
        } else {
            R.drawable.ujet_email_success_icon_light_mode
        }

    val remoteMessageTextColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_remote_message_text_color_dark)
        } else {
            getColor(R.color.ujet_chat_remote_message_text_color)
        }

    val localMessageTextColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_local_message_text_color_dark)
        } else {
            getColor(R.color.ujet_chat_local_message_text_color)
        }

    val chatTypingIndicatorColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_white)
        } else {
            getColor(R.color.ujet_black)
        }

    val disabledTextColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_tertiary_dark)
        } else {
            getColor(R.color.ujet_disabled_text)
        }

    val primaryBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_background_color_dark)
        } else {
            getColor(R.color.ujet_white)
        }

    val disabledChannelViewColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_focus_background_dark)
        } else {
            getColor(R.color.ujet_disabled_background)
        }

    val dividerBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_gray)
        } else {
            getColor(R.color.ujet_gray_light)
        }

    val ratingStarBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_picker_disabled_color_dark)
        } else {
            getColor(R.color.ujet_picker_disabled_color_light)
        }

    val pickerBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            colorWindowBackgroundDark
        } else {
            colorWindowBackground
        }

    val primaryBackgroundOverlayColor: Int
        get() = if (isDarkModeEnabled) colorBackgroundDark else colorBackground

    val textFocusBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_focus_background_dark)
        } else {
            getColor(R.color.ujet_text_focus_background)
        }

    val textLoadingViewColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_tertiary_dark)
        } else {
            getColor(R.color.ujet_disabled_text_mask)
        }

    val textPrimaryColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_primary_dark)
        } else {
            getColor(R.color.ujet_text_primary_light)
        }

    val textSecondaryColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_secondary_dark)
        } else {
            getColor(R.color.ujet_text_secondary_light)
        }

    val textTertiaryColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_text_tertiary_dark)
        } else {
            getColor(R.color.ujet_text_tertiary_light)
        }

    /**
     * In dark mode this reads ujet_colorPrimary from the dark array directly and only falls back
     * to the dark border resource when the dark style leaves that attribute unset. In light mode
     * it is the resolved primary color.
     */
    val channelBorderColor: Int
        get() = if (isDarkModeEnabled) {
            getDarkModePrimaryColor(R.color.ujet_channel_border_color_dark)
        } else {
            colorPrimary
        }

    val channelIconColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_channel_icon_color_dark)
        } else {
            getColor(R.color.ujet_white)
        }

    val imageTintColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_channel_icon_color_dark)
        } else {
            getColor(R.color.ujet_text_secondary_light)
        }

    val surveyFreeFormBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_survey_free_form_gray_dark)
        } else {
            getColor(R.color.ujet_survey_free_form_gray_light)
        }

    val surveyOutlineColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_survey_gray_dark)
        } else {
            getColor(R.color.ujet_survey_gray)
        }

    val surveyStarColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_survey_gray_dark)
        } else {
            getColor(R.color.ujet_survey_stars_gray)
        }

    val surveyTitleColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_survey_gray)
        } else {
            getColor(R.color.ujet_text_secondary_light)
        }

    val pickerSeparatorColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_picker_separator_color_dark)
        } else {
            getColor(R.color.ujet_disabled)
        }

    val pickerTextCenterColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_picker_highlighted_color_dark)
        } else {
            getColor(R.color.ujet_text_primary_light)
        }

    val pickerTextNoCenterColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_picker_disabled_color_dark)
        } else {
            getColor(R.color.ujet_disabled)
        }

    val chatFooterBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_message_background_dark)
        } else {
            getColor(R.color.ujet_chat_message_background)
        }

    /**
     * The attribute is taken from whichever array matches the current mode, but both modes share
     * one bundled fallback color when the attribute is unset.
     */
    val chatQuickReplyBackgroundColor: Int
        get() = ujetAttrs.getColor(
            if (isDarkModeEnabled) {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonBackgroundDark
            } else {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonBackground
            },
            getColor(R.color.ujet_chat_quick_reply_buttons_background_color)
        )

    val chatQuickReplyButtonStrokeColor: Int
        get() = ujetAttrs.getColor(
            if (isDarkModeEnabled) {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonStrokeDark
            } else {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonStroke
            },
            getColor(R.color.ujet_chat_quick_reply_buttons_stroke_color)
        )

    val chatQuickReplyButtonTextColor: Int
        get() = ujetAttrs.getColor(
            if (isDarkModeEnabled) {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonTextDark
            } else {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonText
            },
            getColor(R.color.ujet_chat_quick_reply_buttons_text_color)
        )

    val chatQuickReplyButtonPressedBackgroundColorPrimary: Int
        get() = ujetAttrs.getColor(
            if (isDarkModeEnabled) {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonPressedBackgroundDark
            } else {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonPressedBackground
            },
            getColor(R.color.ujet_chat_quick_reply_buttons_background_color)
        )

    val chatQuickReplyButtonPressedTextColor: Int
        get() = ujetAttrs.getColor(
            if (isDarkModeEnabled) {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonPressedTextDark
            } else {
                R.styleable.UjetAttrs_ujet_colorChatQuickReplyButtonPressedText
            },
            getColor(R.color.ujet_chat_quick_reply_buttons_text_color)
        )

    /**
     * Falls back to the bundled dimension when the active style does not set the corner radius;
     * both values are whole pixels.
     */
    val chatQuickReplyButtonCornerRadius: Int
        get() = ujetAttrs.getDimensionPixelSize(
            R.styleable.UjetAttrs_ujet_chatQuickReplyButtonCornerRadius,
            applicationContext.resources.getDimensionPixelSize(R.dimen.ujet_chat_quick_reply_buttons_corner_radius)
        )

    val chatQuickReplyButtonVerticalMargins: Int
        get() = ujetAttrs.getDimensionPixelSize(
            R.styleable.UjetAttrs_ujet_chatQuickReplyButtonVerticalMargin,
            applicationContext.resources.getDimensionPixelSize(R.dimen.ujet_chat_quick_reply_buttons_vertical_margin)
        )

    val chatQuickReplyHorizontalPadding: Int
        get() = ujetAttrs.getDimensionPixelSize(
            R.styleable.UjetAttrs_ujet_chatQuickReplyButtonHorizontalPadding,
            applicationContext.resources.getDimensionPixelSize(R.dimen.ujet_chat_quick_reply_buttons_horizontal_padding)
        )

    /**
     * Returns null when the active style names no font; otherwise the name is resolved through
     * DesignUtil.findFont with a null default.
     */
    val chatQuickReplyTypeFace: Typeface?
        get() {
            val typeFaceString = ujetAttrs.getString(R.styleable.UjetAttrs_ujet_chatQuickReplyButtonTypeFace)
                ?: return null
            return DesignUtil.findFont(applicationContext, typeFaceString, null)
        }

    val chatQuickReplyVerticalPadding: Int
        get() = ujetAttrs.getDimensionPixelSize(
            R.styleable.UjetAttrs_ujet_chatQuickReplyButtonVerticalPadding,
            applicationContext.resources.getDimensionPixelSize(R.dimen.ujet_chat_quick_reply_buttons_vertical_padding)
        )

    val chatVirtualAgentMessageBubbleBorderColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_remote_virtual_agent_message_border_dark)
        } else {
            colorPrimary
        }

    val chatEndUserMessageTopBubbleColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_local_message_background_dark)
        } else {
            getColor(R.color.ujet_chat_local_message_background)
        }

    /**
     * In light mode this is the primary color at alpha 10 out of 255 via getColorPrimary, which
     * returns the ujet_colorBackground attribute instead whenever the style sets it.
     */
    val chatVirtualAgentInlineButtonBackgroundColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_message_background_dark)
        } else {
            getColorPrimary(10)
        }

    /**
     * Dark mode uses the opaque primary color, while light mode uses it at alpha 25 (about 10%
     * opacity), again subject to the ujet_colorBackground override inside getColorPrimary.
     */
    val chatHumanAgentMessageBubbleColor: Int
        get() = if (isDarkModeEnabled) {
            colorPrimary
        } else {
            getColorPrimary(25)
        }

    val chatVirtualAgentMessageBubbleColor: Int
        get() = if (isDarkModeEnabled) {
            getColor(R.color.ujet_chat_message_background_dark)
        } else {
            getColor(R.color.ujet_white)
        }

    /**
     * The fallback is read as a whole pixel size and then widened to Float, while a styled value
     * keeps its fractional pixels from getDimension.
     */
    val chatCustomTitleTextSize: Float
        get() = ujetAttrs.getDimension(
            R.styleable.UjetAttrs_ujet_chatCustomHeaderTextSize,
            applicationContext.resources.getDimensionPixelSize(R.dimen.ujet_heading_3).toFloat()
        )

    val typeFace: Typeface?
        get() {
            val typeFaceString = ujetAttrs.getString(R.styleable.UjetAttrs_ujet_typeFace) ?: return null
            return DesignUtil.findFont(applicationContext, typeFaceString, null)
        }

    /**
     * Unlike the quick reply dimensions, the fallback keeps fractional pixels because it is read
     * with getDimension.
     */
    val buttonRadius: Float
        get() {
            val fallbackButtonRadiusPx = applicationContext.resources.getDimension(R.dimen.ujet_button_radius)
            return ujetAttrs.getDimension(R.styleable.UjetAttrs_ujet_buttonRadius, fallbackButtonRadiusPx)
        }

    /**
     * Dark mode needs both switches: the SDK configuration flag and the system night bit in
     * uiMode. With the configuration flag false the result is false even when the device is in
     * night mode, and with it true the result tracks UI_MODE_NIGHT_YES.
     */
    val isDarkModeEnabled: Boolean
        get() {
            val uiMode = applicationContext.resources.configuration.uiMode
            val isAppDarkMode =
                uiMode and AndroidConfiguration.UI_MODE_NIGHT_MASK == AndroidConfiguration.UI_MODE_NIGHT_YES
            return configuration.isDarkModeEnabled && isAppDarkMode
        }

    /**
     * Re-evaluated on every access, so each getter reading ujetAttrs switches arrays as soon as
     * the mode changes.
     */
    private val ujetAttrs: TypedArray
        get() {
            return if (isDarkModeEnabled) {
                attrsArrayDark
            } else {
                attrsArrayLight
            }
        }

    /**
     * The fallback keeps the RGB bits of the primary color and replaces its alpha with 0x88. For a
     * primary of 0xFF123456 the mask gives 0x00123456 and adding 0x88000000 gives 0x88123456;
     * addition acts as a bitwise OR here because the masked alpha byte is zero.
     */
    private val colorBackground: Int
        get() = ujetAttrs.getColor(
            R.styleable.UjetAttrs_ujet_colorBackground,
            (colorPrimary and 0x00FFFFFF) + 0x88000000.toInt()
        )

    private val colorBackgroundDark: Int
        get() = ujetAttrs.getColor(
            R.styleable.UjetAttrs_ujet_colorBackgroundDark,
            getColor(R.color.ujet_background_overlay_color_dark)
        )

    private val colorWindowBackground: Int
        get() = ujetAttrs.getColor(
            R.styleable.UjetAttrs_ujet_colorWindowBackground,
            getColor(R.color.ujet_white)
        )

    private val colorWindowBackgroundDark: Int
        get() = ujetAttrs.getColor(
            R.styleable.UjetAttrs_ujet_colorWindowBackgroundDark,
            getColor(R.color.ujet_picker_background_color_dark)
        )

    /**
     * The first call for a dp value computes and stores it; later calls return the stored value.
     * With a density of 2.0, dpToPx(16f) yields 32f.
     */
    fun dpToPx(dp: Float): Float = cachedDimensions.getOrPut(dp) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    /**
     * Shares the Float overload's cache, so dpToPx(8) and dpToPx(8f) resolve to the same entry.
     */
    fun dpToPx(dp: Int): Float = dpToPx(dp.toFloat())

    fun getColor(@ColorRes color: Int): Int {
        return DesignUtil.getColor(applicationContext, color)
    }

    /**
     * If the active style sets ujet_colorBackground, that color is returned and alpha is ignored.
     * Otherwise the primary color gets its alpha replaced: a primary of 0xFF123456 with alpha 25
     * becomes 0x19123456. ColorUtils.setAlphaComponent throws IllegalArgumentException for alpha
     * outside 0 to 255.
     */
    fun getColorPrimary(alpha: Int): Int = ujetAttrs.getColor(
        R.styleable.UjetAttrs_ujet_colorBackground,
        ColorUtils.setAlphaComponent(colorPrimary, alpha)
    )

    /**
     * Always reads the dark array, whatever the current mode; the passed resource is the fallback
     * when the dark style sets no primary color.
     */
    private fun getDarkModePrimaryColor(colorResId: Int): Int {
        return attrsArrayDark.getColor(
            R.styleable.UjetAttrs_ujet_colorPrimary,
            getColor(colorResId)
        )
    }

    /**
     * A reference to a missing resource yields null instead of an exception, the same result
     * getDrawable gives for an unset attribute.
     */
    private fun loadDrawable(typedArray: TypedArray, @StyleableRes idx: Int): Drawable? = try {
        typedArray.getDrawable(idx)
    } catch (exception: Resources.NotFoundException) {
        null
    }

    /**
     * The caller supplies the fallback, so an unset header text color leaves the caller's own
     * default in place.
     */
    @ColorInt
    fun getChatCustomTitleTextColor(@ColorInt defaultColor: Int): Int {
        return if (isDarkModeEnabled) {
            ujetAttrs.getColor(R.styleable.UjetAttrs_ujet_chatCustomHeaderTextColorDark, defaultColor)
        } else {
            ujetAttrs.getColor(R.styleable.UjetAttrs_ujet_chatCustomHeaderTextColor, defaultColor)
        }
    }

    /**
     * Returns 0 when the active style does not set a header text style.
     */
    val chatCustomTitleTextStyle: Int
        get() {
            return ujetAttrs.getInt(R.styleable.UjetAttrs_ujet_chatCustomHeaderTextStyle, 0)
        }

    /**
     * Does not depend on the mode beyond colorPrimary's own choice of array.
     */
    val chatHumanAgentMessageBubbleBorderColor: Int
        @ColorInt get() {
            return colorPrimary
        }

    /**
     * The fallback is 1dp converted through dpToPx and truncated to whole pixels, so at a density
     * of 2.5 it is 2.
     */
    val chatQuickReplyButtonStrokeWidth: Int
        get() = ujetAttrs.getDimensionPixelSize(
            R.styleable.UjetAttrs_ujet_chatQuickReplyButtonStrokeWidth,
            dpToPx(1f).toInt()
        )

    /**
     * Defaults to left alignment when the style sets no alignment value.
     */
    val chatQuickReplyGravity: Int
        get() = ujetAttrs.getInt(R.styleable.UjetAttrs_ujet_chatQuickReplyButtonAlignment, Gravity.LEFT)

    val colorDanger: Int
        get() = getColor(R.color.ujet_danger)

    val colorError: Int
        get() = getColor(R.color.ujet_error)

    /**
     * The basis for several derived colors here, including colorPrimaryLight, colorBackground's
     * fallback and getColorPrimary.
     */
    val colorPrimary: Int
        get() = ujetAttrs.getColor(R.styleable.UjetAttrs_ujet_colorPrimary, getColor(R.color.ujet_primary))

    val colorPrimaryDark: Int
        get() = ujetAttrs.getColor(R.styleable.UjetAttrs_ujet_colorPrimaryDark, getColor(R.color.ujet_primary_dark))

    /**
     * Mixes 20% white into the primary color: for 0xFF000000 each color channel becomes 255 × 0.2
     * = 51, giving 0xFF333333.
     */
    val colorPrimaryLight: Int
        get() = ColorUtils.blendARGB(colorPrimary, Color.WHITE, 0.2f)

    val colorText: Int
        get() = ujetAttrs.getColor(R.styleable.UjetAttrs_ujet_colorText, getColor(R.color.ujet_text_secondary_light))

    val companyLogo: Drawable?
        get() = loadDrawable(ujetAttrs, R.styleable.UjetAttrs_ujet_companyLogo)

    /**
     * When the configuration has no options, a new default instance is built on every read, so
     * callers should not compare instances across reads.
     */
    val customStylesOptions: UjetStylesOptions
        get() = configuration.ujetStylesOptions ?: UjetStylesOptions.Builder().build()

    val defaultAvatar: Drawable?
        get() = loadDrawable(ujetAttrs, R.styleable.UjetAttrs_ujet_defaultAvatar)

    val isRemoveAgentIconBorderEnabled: Boolean
        get() = configuration.isRemoveAgentIconBorderEnabled

    /**
     * The suffixes below name the style variants looked up under the configured style.
     */
    companion object {
        private const val DARK_THEME = "Dark"
        private const val LIGHT_THEME = "Light"

        /**
         * A weak reference lets the instance be collected once no caller holds it; the next
         * getInstance then builds a fresh one.
         */
        @SuppressLint("StaticFieldLeak")
        private var reference: WeakReference<UjetStyle>? = null

        /**
         * Returns the id of the style named "{configured style name}.{styleName}".
         *
         * If that style does not exist, the configured style id is returned as a fallback.
         */
        private fun getUjetStyleId(context: Context, styleName: String, configuration: Configuration) = run {
            // The configured style's full resource name is suffixed with the variant, so a style
            // named com.example:style/Brand leads to a lookup of com.example:style/Brand.Dark.
            // getIdentifier returns 0 when no such style exists, and the configured style is then
            // used for that variant.
            val primaryUjetStyleId = configuration.ujetStyleId
            context.resources.getIdentifier(
                "%s.%s".format(context.resources.getResourceName(primaryUjetStyleId), styleName),
                "style",
                context.packageName,
            ).takeIf { it != 0 } ?: primaryUjetStyleId
        }

        /**
         * While a cached instance is still reachable it is returned as is, so a different context
         * or configuration passed on a later call has no effect until the instance is collected.
         */
        @JvmStatic
        fun getInstance(context: Context, configuration: Configuration): UjetStyle {
            reference?.get()?.let {
                return@getInstance it
            }

            // Both arrays are resolved once here and read on every getter access, so the instance
            // depends on them for as long as it lives.
            val ujetLightAttrs = context.obtainStyledAttributes(
                getUjetStyleId(context, LIGHT_THEME, configuration),
                R.styleable.UjetAttrs
            )

            // When neither variant style exists, both arrays come from the configured style, and
            // light and dark reads then see the same attribute values.
            val ujetDarkAttrs = context.obtainStyledAttributes(
                getUjetStyleId(context, DARK_THEME, configuration),
                R.styleable.UjetAttrs
            )
            // The passed context is reduced to its application context inside the constructor.
            val ujetStyle = UjetStyle(
                context,
                configuration,
                ujetLightAttrs,
                ujetDarkAttrs,
            )
            // Stored before returning, so concurrent callers that both miss the cache can each
            // build an instance, and the last assignment wins.
            reference = WeakReference(ujetStyle)
            return ujetStyle
        }
    }
}
