/*
 * Mutable font settings, all null by default; style holds a plain string, not the enum below.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class FontStyle(
    var colorReference: String? = null,
    var style: String? = null,
    var family: String? = null,
    var size: Int? = null
) {
    /**
     * Maps each style constant to a string value.
     */
    enum class Style(val value: String) {
        NORMAL(""),
        BOLD("bold"),
        ITALIC("italic")
    }
}
