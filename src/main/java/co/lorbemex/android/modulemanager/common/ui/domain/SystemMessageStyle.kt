/*
 * Optional system-message styling: string color and corner radius plus nested border, font and
 * button styles, each defaulting to null.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class SystemMessageStyle(var backgroundColor: String? = null,
                              var cornerRadius: String? = null,
                              var border: BorderStyle? = null,
                              var font: FontStyle? = null,
                              var buttonStyle: ButtonStyle? = null)
