package co.lorbemex.android.app.chat

/** The connectivity dialog of the chat screen was dismissed with its button: the chat ends. */
class ChatFragmentDismissListener(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() = fragment.onEndChatRequested()
}
