package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the style of Consumer Message on the chat
 *
 * @property backgroundColor: The background color reference of the message, ex: "global_background"
 * @property cornerRadius: The corner radius of the message, ex: "12dp"
 * @property border: The border of the consumer message, ex: { "color_reference": "global_white", "width": 2 }
 * @property font: The font configuration of the consumer message, ex: { "color_reference": "global_text", "style": "bold", "family": "GT-Walsheim", "size": 14 }
 * @property icon: The avatar configuration of the consumer message, ex: { "image_reference": "ic_list", "size": 16, "position": "top"}
 */
internal data class ConsumerMessageStyle(
        @SerializedName("background_color_reference")
        var backgroundColor: String? = null,

        @SerializedName("corner_radius")
        var cornerRadius: String? = null,

        @SerializedName("border")
        var border: BorderStyle? = null,

        @SerializedName("font")
        var font: FontStyle? = null,

        @SerializedName("avatar")
        var icon: IconStyle? = null
)
