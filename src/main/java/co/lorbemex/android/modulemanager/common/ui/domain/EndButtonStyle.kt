/*
 * Mutable end-button settings; visible defaults to true but, being nullable, may be set to null.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class EndButtonStyle(
    var visible: Boolean? = true,
    var font: FontStyle? = null
)
