/*
 * Text style holding only a nullable font, under key font.
 */
package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

internal data class TextStyle(
        @SerializedName("font") var font: FontStyle? = null
)
