/*
 * Style settings for system messages: background color reference, corner radius, border, font and
 * button style, each nullable, mutable and mapped to a SerializedName key.
 */
package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

internal data class SystemMessageStyle(
        @SerializedName("background_color_reference") var backgroundColor: String? = null,
        @SerializedName("corner_radius") var cornerRadius: String? = null,
        @SerializedName("border") var border: BorderStyle? = null,
        @SerializedName("font") var font: FontStyle? = null,
        @SerializedName("button_style") var buttonStyle: ButtonStyle? = null
)
