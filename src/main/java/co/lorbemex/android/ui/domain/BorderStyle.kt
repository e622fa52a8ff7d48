/*
 * Border style that pairs a color reference string with an integer width, both optional.
 */
package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

internal data class BorderStyle(
    @SerializedName("color_reference")
    var color: String? = null,

    @SerializedName("width")
    var width: Int? = null
)
