/*
 * Back button settings: a visibility flag and an image reference string.
 */
package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * visible defaults to true, while image defaults to null.
 */
internal data class BackButtonStyle(
    @SerializedName("visible")
    var visible: Boolean? = true,

    @SerializedName("image_reference")
    var image: String? = null
)
