/*
 * Supplies a singleton ChatTransportFactory whose transports are DefaultChatTransport no-ops. It
 * ignores the context, channel, listener and token fetcher, and passes on only the logger.
 */
package co.lorbemex.android.modulemanager.entrypoints.chat

import android.content.Context
import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/** Acts as a placeholder in case the essential dependency [ChatTransportFactory] is missing */
internal object DefaultChatTransportFactory : ChatTransportFactory {
    override val transportType: String = "default_chat"

    override val transportVersion: String = "N/A"

    override fun <T : ChatMessage> createChatTransport(
        context: Context,
        channelId: String,
        channelName: String?,
        chatTransportListener: ChatTransportListener<T>,
        chatAccessTokenFetcher: ChatAccessTokenFetcher,
        logger: Logger
    ): DefaultChatTransport<T> {
        // Each call builds a new instance. The listener is dropped, so it never receives callbacks
        // from this transport.
        return DefaultChatTransport(logger)
    }
}
