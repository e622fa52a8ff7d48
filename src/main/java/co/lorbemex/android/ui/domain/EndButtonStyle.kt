package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Represents the Style of End Button
 *
 * @property visible: The visibility of End Button, ex: true
 * @property font: The text configuration of the End Button,
 * ex: { "color_reference": "global_text", "style": "bold", "family": "GT-Walsheim", "size": 14 }
 */
internal data class EndButtonStyle(

        @SerializedName("visible")
        var visible: Boolean? = true,

        @SerializedName("font")
        var font: FontStyle? = null

)
