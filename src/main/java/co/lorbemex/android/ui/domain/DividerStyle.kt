package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the divider style
 *
 * @property color: The color reference of the Divider, ex: "global_text"
 * @property width: The width of the Divider, ex: 100
 */
internal data class DividerStyle(

        @SerializedName("color_reference")
        var color: String? = null,

        @SerializedName("width")
        var width: Int? = null
)
