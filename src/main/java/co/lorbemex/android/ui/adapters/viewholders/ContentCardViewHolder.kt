/*
 * Shows one content card in a chat list row. bind fills the title, subtitle, body and an optional
 * action button, applies the default text and button styling, then layers the optional
 * ContentCardStyle on top and sets a click handler. Fonts fall back from the title, subtitle or
 * body font to the card-wide font and then to defaults. Colours that resolve to resource id 0 fall
 * back to built-in dark or light card colours. Because rows are recycled, bind resets visibility,
 * layout params and the click listener on every call.
 */
package co.lorbemex.android.ui.adapters.viewholders

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.extensions.loadRemoteImage
import co.lorbemex.android.modulemanager.common.ui.domain.ContentCardStyle
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil
import co.lorbemex.android.ui.util.StyleUtil

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle

/**
 * contentCardStyle may be null; each style step then falls back to its default or is skipped.
 */
class ContentCardViewHolder(
    itemView: View,
    private val contentCardStyle: ContentCardStyle?,
    private val ujetStyle: UjetStyle
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Child views are looked up once per holder and reused for every bind.
     */
    private val cardLayout: View = itemView.findViewById(R.id.card_layout)
    private val image: ShapeableImageView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val messageBody: TextView = itemView.findViewById(R.id.message_body)
    private val actionButton: FancyButton = itemView.findViewById(R.id.action_button)

    private fun applyCustomStyles(context: Context, contentCard: ContentCard) {
        // 1. Update Image styling
        val cornerRadius = contentCardStyle?.cornerRadius?.toFloatOrNull() ?: DEFAULT_CORNER_RADIUS.toFloat()
        // cornerRadius is a string; one that does not parse as a number uses the default. It is in dp, so the
        // default of 16 becomes 16dp in pixels.
        val radius = ujetStyle.dpToPx(cornerRadius)
        // Only the top two corners are rounded; the bottom corners keep what the existing shape
        // model has.
        val shapeAppearance = image.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, radius)
            .setTopRightCorner(CornerFamily.ROUNDED, radius)
            .build()
        image.shapeAppearanceModel = shapeAppearance
        // The block passed here hides the image, which is why bind makes the image visible again
        // before each bind.
        image.loadRemoteImage(contentCard.image)  {
            image.visibility = View.GONE
        }

        // 2. Update root layout styling
        var backgroundColorResId = StyleUtil.getColorResIdByName(context, contentCardStyle?.backgroundColor)
        // A colour id of 0 is treated as no usable colour name, so the built-in card colour for
        // the current dark or light mode is used instead.
        backgroundColorResId =
            if (backgroundColorResId != 0) {
                backgroundColorResId
            } else if (ujetStyle.isDarkModeEnabled) {
                R.color.ujet_content_card_background_color_dark
            } else {
                R.color.ujet_content_card_background_color
            }
        StyleUtil.updateBackgroundStyle(
            cardLayout,
            backgroundColorResId,
            contentCardStyle?.cornerRadius ?: DEFAULT_CORNER_RADIUS.toString(),
            contentCardStyle?.border
        )

        // 3. Update padding for the content card based on width of the border if a border color is set
        val colorResId = StyleUtil.getColorResIdByName(context, contentCardStyle?.border?.color)
        // Padding changes only when the border colour resolves. For example, a border width of 2
        // gives 2dp padding on start, top and end, and 2 + 16 = 18dp at the bottom.
        if (colorResId != 0) {
            val paddingExcludingBottom =
                ujetStyle.dpToPx(contentCardStyle?.border?.width?.toFloat() ?: 0f).toInt()
            val bottomPadding = (ujetStyle.dpToPx(16f)).toInt()
            cardLayout.setPaddingRelative(
                paddingExcludingBottom,
                paddingExcludingBottom,
                paddingExcludingBottom,
                paddingExcludingBottom + bottomPadding
            )
         }

        // 4. Apply text styles for title, subtitle and body
        StyleUtil.updateFontStyle(
            context,
            title,
            contentCardStyle?.font?.style,
            contentCardStyle?.font?.family,
            contentCardStyle?.font?.size,
            contentCardStyle?.font?.colorReference
        )

        // Title and subtitle fall back from their own font to the card-wide font, and then to bold
        // for the style. This call overwrites what the card-wide call just set on the title.
        StyleUtil.updateFontStyle(
            context,
            title,
            contentCardStyle?.title?.font?.style ?: contentCardStyle?.font?.style ?: FontStyle.Style.BOLD.value,
            contentCardStyle?.title?.font?.family ?: contentCardStyle?.font?.family,
            contentCardStyle?.title?.font?.size ?: contentCardStyle?.font?.size,
            contentCardStyle?.title?.font?.colorReference ?: contentCardStyle?.font?.colorReference
        )

        StyleUtil.updateFontStyle(
            context,
            subtitle,
            contentCardStyle?.subtitle?.font?.style ?: contentCardStyle?.font?.style ?: FontStyle.Style.BOLD.value,
            contentCardStyle?.subtitle?.font?.family ?: contentCardStyle?.font?.family,
            contentCardStyle?.subtitle?.font?.size ?: contentCardStyle?.font?.size,
            contentCardStyle?.subtitle?.font?.colorReference ?: contentCardStyle?.font?.colorReference
        )

        // Unlike the title and subtitle, the body has no bold default, so its style stays null
        // when neither the body font nor the card-wide font sets one.
        StyleUtil.updateFontStyle(
            context,
            messageBody,
            contentCardStyle?.body?.font?.style ?: contentCardStyle?.font?.style,
            contentCardStyle?.body?.font?.family ?: contentCardStyle?.font?.family,
            contentCardStyle?.body?.font?.size ?: contentCardStyle?.font?.size,
            contentCardStyle?.body?.font?.colorReference ?: contentCardStyle?.font?.colorReference
        )
    }

    fun bind(
        context: Context,
        contentCard: ContentCard,
        callback: CardClickedCallback?
    ) {
        // This reset is needed because the image loader's block may have hidden the image for the
        // previous card shown in this holder.
        image.visibility = View.VISIBLE
        title.text = contentCard.title
        subtitle.text = contentCard.subtitle
        messageBody.text = contentCard.body

        // Show/hide action button if button text is set
        val buttonText = contentCard.button
        // A null button text hides the button; an empty string still shows it.
        if (buttonText != null) {
            actionButton.visibility = View.VISIBLE
            actionButton.text = buttonText
        } else {
            actionButton.visibility = View.GONE
        }
        // Default text and button styles go first so that the custom styles applied afterwards
        // override them.
        UjetViewStyler.stylePrimaryText(ujetStyle, title)
        UjetViewStyler.stylePrimaryText(ujetStyle, subtitle)
        UjetViewStyler.stylePrimaryText(ujetStyle, messageBody)
        UjetViewStyler.stylePrimaryButton(ujetStyle, actionButton)
        actionButton.setCustomTypeFace(ujetStyle.typeFace)

        // Set action button layout parameters
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // New params on each bind place the button below the body, centred, with an 8dp top
        // margin, replacing the layout params from the inflated XML.
        params.addRule(RelativeLayout.BELOW, R.id.message_body)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.topMargin = DesignUtil.dpToPx(actionButton.context, 8).toInt()
        actionButton.layoutParams = params

        // Apply any custom styling
        applyCustomStyles(context, contentCard)

        // Show/hide subtitle if subtitle is set
        subtitle.visibility = if (contentCard.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE

        // The listener is set on every bind so it captures the current card, not one from an
        // earlier use of this holder. The callback runs before any link is opened.
        cardLayout.setOnClickListener {
            callback?.onCardClicked(contentCard)

            // Open the content card link if it exists
            contentCard.link?.let { link ->
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: ActivityNotFoundException) {
                    // A link that no installed app can handle is logged as a warning instead of
                    // crashing.
                    Logger.w(e, e.message)
                }
            }

        }
    }

    /**
     * Lets the list's owner react to a tap; it receives the tapped card whether or not the card
     * has a link.
     */
    interface CardClickedCallback {
        fun onCardClicked(contentCard: ContentCard)
    }

    companion object {
        /**
         * Radius in dp, used as a float for the image corners and as a string for the card
         * background.
         */
        private const val DEFAULT_CORNER_RADIUS = 16
    }
}
