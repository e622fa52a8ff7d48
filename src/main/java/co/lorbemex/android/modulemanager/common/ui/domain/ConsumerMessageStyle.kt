/*
 * Mutable styling for a consumer message; every property defaults to null.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class ConsumerMessageStyle(
    var backgroundColor: String? = null,
    var cornerRadius: String? = null,
    var border: BorderStyle? = null,
    var font: FontStyle? = null,
    var icon: IconStyle? = null
) {
    /**
     * Pairs each position constant with a string value.
     */
    enum class Position(val value: String) {
        RIGHT("Right")
    }
}
