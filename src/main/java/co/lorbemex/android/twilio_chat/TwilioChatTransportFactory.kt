/*
 * Creates chat transports backed by the Twilio Conversations SDK. Each transport is reported under
 * a fixed type string together with the SDK's own version, so callers that pick a transport by
 * type get a TwilioChatTransport.
 */
package co.lorbemex.android.twilio_chat

import android.content.Context

import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportListener
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import com.twilio.conversations.ConversationsClient

object TwilioChatTransportFactory : ChatTransportFactory {
    override val transportType: String = "twilio_conversations"
    override val transportVersion: String = ConversationsClient.getSdkVersion()

    override fun <T : ChatMessage> createChatTransport(
        context: Context,
        channelId: String,
        extra: String?,
        chatTransportListener: ChatTransportListener<T>,
        chatAccessTokenFetcher: ChatAccessTokenFetcher,
        logger: Logger
    ): TwilioChatTransport<T> {
        // Each call builds a new transport; none is cached or shared between channels.
        return TwilioChatTransport(context, channelId, chatTransportListener, chatAccessTokenFetcher, logger)
    }
}
