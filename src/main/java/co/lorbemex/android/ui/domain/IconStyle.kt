package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the style of an icon on the chat
 *
 * @property visible: The visibility of the icon, ex: true
 * @property icon: The resource name of the Icon, ex: "ic_attachment"
 * @property size: The size of the icon, ex: 32
 * @property position: The position of the icon, ex: "top"
 */
internal data class IconStyle(

        @SerializedName("visible")
        var visible: Boolean? = true,

        @SerializedName("image_reference")
        var icon: String? = null,

        @SerializedName("size")
        var size: Int? = null,

        @SerializedName("position")
        var position: String? = null
)
