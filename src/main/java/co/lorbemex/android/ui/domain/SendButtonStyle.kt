package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the style of Send Button
 *
 * @property visible: The visibility of Send Button, ex: true
 * @property image: The resource name of the image that is shown inside Send Button, ex: "ic_send"
 * @property textColor: The text color of the Send Button
 */
internal data class SendButtonStyle(

        @SerializedName("visible")
        var visible: Boolean? = true,

        @SerializedName("image_reference")
        var image: String? = null,

        @SerializedName("text_color")
        var textColor: String? = null

)
