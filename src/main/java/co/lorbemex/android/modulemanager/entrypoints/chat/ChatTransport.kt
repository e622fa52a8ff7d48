/*
 * Chat connection for messages of type T: connecting, typing signals, sending, previews and
 * current state.
 */
package co.lorbemex.android.modulemanager.entrypoints.chat

interface ChatTransport<T : ChatMessage> {
    fun connect()
    fun disconnect()
    fun onTypingStarted()
    fun onTypingStopped()
    fun send(chatMessage: T)
    fun sendMessagePreview(chatMessage: ChatMessage)
    fun getState(): ChatTransportState
}
