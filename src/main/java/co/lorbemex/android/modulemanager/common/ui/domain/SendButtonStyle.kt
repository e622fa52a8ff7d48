/*
 * Mutable send-button settings; visible defaults to true, while image and text color default to
 * null.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class SendButtonStyle(
    var visible: Boolean? = true,
    var image: String? = null,
    var textColor: String? = null
)
