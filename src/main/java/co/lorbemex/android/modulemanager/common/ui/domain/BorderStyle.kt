/*
 * Border colour and integer width, both null until set.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class BorderStyle(
    var color: String? = null,
    var width: Int? = null,
)
