package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the style of content cards on the chat.
 *
 * @property backgroundColor: The background color reference of the card, ex: "global_background"
 * @property cornerRadius: The corner radius of the card, ex: "12dp"
 * @property font: The font configuration of the card, ex: { "color_reference": "global_text", "style": "bold", "family": "GT-Walsheim", "size": 14 }
 * @property border: The border of the card, ex: { "color_reference": "global_white", "width": 2 }
 * @property title: The title text configuration
 * @property subtitle: The subtitle text configuration
 * @property body: The body text configuration
 */
internal data class ContentCardStyle(

        @SerializedName("background_color_reference")
        var backgroundColor: String? = null,

        @SerializedName("corner_radius")
        var cornerRadius: String? = null,

        @SerializedName("font")
        var font: FontStyle? = null,

        @SerializedName("border")
        var border: BorderStyle? = null,

        @SerializedName("title")
        var title: TextStyle? = null,

        @SerializedName("subtitle")
        var subtitle: TextStyle? = null,

        @SerializedName("body")
        var body: TextStyle? = null
)
