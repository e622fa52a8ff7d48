package co.lorbemex.android.modulemanager.common.ui.domain

/**
 * Styles of the chat screen. Every field defaults to null.
 */
data class ChatStyles(
    var header: ChatHeaderStyle? = null,
    var backButton: BackButtonStyle? = null,
    var endChatButton: EndButtonStyle? = null,
    var userInputBar: ChatInputBarStyle? = null,
)
