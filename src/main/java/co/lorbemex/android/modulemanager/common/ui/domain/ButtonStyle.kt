/*
 * Button appearance: background, corner radius, border and font, each null when unset.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class ButtonStyle(
    var backgroundColor: String? = null,
    var cornerRadius: String? = null,
    var border: BorderStyle? = null,
    var font: FontStyle? = null,
)
