/*
 * Mutable icon settings; visible is non-null and true by default, while the others default to
 * null.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class IconStyle(
    var visible: Boolean = true,
    var icon: String? = null,
    var size: Int? = null,
    var position: String? = null
)
