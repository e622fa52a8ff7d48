/*
 * Chat header text, font, divider and visibility flags; every field is null unless provided.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class ChatHeaderStyle(
    var textContent: String? = null,
    var font: FontStyle? = null,
    var messageTrayVisible: Boolean? = null,
    var agentIconVisible: Boolean? = null,
    var divider: DividerStyle? = null,
)
