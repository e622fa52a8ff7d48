/*
 * Back button settings: visibility defaults to true, while the image stays unset.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class BackButtonStyle(
    var visible: Boolean? = true,
    var image: String? = null,
)
