package co.lorbemex.android.modulemanager.entrypoints.chat

import android.content.Context
import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/**
 * Defines the public API of each implementation of Chat transport
 */
interface ChatTransportFactory {
    /**
     * The provided type of Chat transport implementation
     */
    val transportType: String

    /**
     * The provided version of the transport implementation
     */
    val transportVersion: String

    /**
     * Creates a Chat transport implementation, which is a generic interface for any kind of
     * transport.
     *
     * @param context An instance of [Context]
     * @param channelId Channel Id identifies the chat channel
     * @param channelName Name of the chatting channel
     * @param chatTransportListener An instance of [ChatTransportListener]
     * @param chatAccessTokenFetcher An instance of [ChatAccessTokenFetcher]
     * @param logger An instance of [Logger]
     * @return A [ChatTransport] instance
     */
    fun <T : ChatMessage> createChatTransport(
        context: Context,
        channelId: String,
        channelName: String?,
        chatTransportListener: ChatTransportListener<T>,
        chatAccessTokenFetcher: ChatAccessTokenFetcher,
        logger: Logger
    ): ChatTransport<T>
}
