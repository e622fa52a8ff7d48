package co.lorbemex.android.modulemanager.common.ui.domain

/** The chat screen's input bar: its colours, border, icons and text field. Every field defaults to null. */
data class ChatInputBarStyle(
    var backgroundColor: String? = null,
    var topBorder: BorderStyle? = null,
    var cameraIcon: IconStyle? = null,
    var escalateIcon: IconStyle? = null,
    var cobrowseIcon: IconStyle? = null,
    var inputField: InputFieldStyle? = null
) {
    /** The text field: cursor colour, placeholder, font, border and corner radius (dp). */
    data class InputFieldStyle(
        var cursorColor: String? = null,
        var placeholderText: String? = null,
        var font: FontStyle? = null,
        var border: BorderStyle? = null,
        var cornerRadius: String? = null
    )
}
