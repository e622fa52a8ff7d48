package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the style of the text that is used on the chat
 *
 * @property colorReference: The color of the text, ex: "global_text"
 * @property style: The font style of the text, ex: "bold"
 * @property family: The font family of the text, ex: "GT-Walsheim"
 * @property size: The font size of the text, ex: 18
 */
internal data class FontStyle(

        @SerializedName("color_reference")
        var colorReference: String? = null,

        @SerializedName("style")
        var style: String? = null,

        @SerializedName("family")
        var family: String? = null,

        @SerializedName("size")
        var size: Int? = null
)
