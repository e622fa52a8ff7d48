/*
 * Implements every ChatTransport operation as a no-op that only writes one fixed debug message
 * through the given Logger. Nothing is ever sent or connected.
 */
package co.lorbemex.android.modulemanager.entrypoints.chat

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/** Acts as a placeholder in case the essential dependency [ChatTransportFactory] is missing */
internal class DefaultChatTransport<T : ChatMessage>(private val logger: Logger) : ChatTransport<T> {
    override fun connect() {
        logger.d(LOG_MESSAGE)
    }

    override fun disconnect() {
        logger.d(LOG_MESSAGE)
    }

    override fun onTypingStarted() {
        logger.d(LOG_MESSAGE)
    }

    override fun onTypingStopped() {
        logger.d(LOG_MESSAGE)
    }

    override fun send(chatMessage: T) {
        logger.d(LOG_MESSAGE)
    }

    override fun sendMessagePreview(chatMessage: ChatMessage) {
        logger.d(LOG_MESSAGE)
    }

    /**
     * Always reports DISCONNECTED, even after connect(), because no connection state is kept.
     */
    override fun getState(): ChatTransportState {
        logger.d(LOG_MESSAGE)
        return ChatTransportState.DISCONNECTED
    }

    companion object {
        private const val LOG_MESSAGE =
            "This is a placeholder in case of a missing chat transport dependency"
    }
}
