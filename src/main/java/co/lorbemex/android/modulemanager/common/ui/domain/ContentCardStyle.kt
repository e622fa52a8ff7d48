/*
 * Mutable card styling; all properties default to null, with a separate text style for each of
 * title, subtitle and body.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class ContentCardStyle(
    var backgroundColor: String? = null,
    var cornerRadius: String? = null,
    var font: FontStyle? = null,
    var border: BorderStyle? = null,
    var title: TextStyle? = null,
    var subtitle: TextStyle? = null,
    var body: TextStyle? = null
)
