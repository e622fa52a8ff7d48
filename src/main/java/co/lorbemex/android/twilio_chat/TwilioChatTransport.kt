/*
 * Bridges the app's chat transport interface to the Twilio Conversations SDK for a single
 * conversation identified by channelSid. connect() raises the shouldBeConnected flag and fetches
 * an access token, which either creates a ConversationsClient or refreshes the token of the
 * existing one. Once the client reports synchronization COMPLETED, the conversation is looked up,
 * joined if needed, and its last 100 messages are forwarded to the listener. Outgoing messages go
 * out as JSON only when the client is CONNECTED and the conversation is synchronized ALL;
 * otherwise they are queued and flushed on a later synchronization change. Most SDK callbacks
 * check shouldBeConnected first, so results that arrive after disconnect() are dropped.
 */
package co.lorbemex.android.twilio_chat

import android.content.Context
import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportListener
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportState
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import com.twilio.conversations.Attributes
import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Conversation
import com.twilio.conversations.ConversationListener
import com.twilio.conversations.ConversationsClient
import com.twilio.conversations.ConversationsClientListener
import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.Message
import com.twilio.conversations.Participant
import com.twilio.conversations.StatusListener
import com.twilio.conversations.User
import com.twilio.conversations.extensions.MessageBuilder
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Registers itself both as the client listener and as the conversation listener, so one instance
 * receives connection, synchronization, message, participant and typing callbacks.
 */
class TwilioChatTransport<T : ChatMessage>(
    private val context: Context,
    private val channelSid: String,
    private val chatTransportListener: ChatTransportListener<T>,
    private val chatAccessTokenFetcher: ChatAccessTokenFetcher,
    private val logger: Logger
) : ChatTransport<T>, ConversationsClientListener, ConversationListener {

    /**
     * The conversation currently in use: set by setConversation and cleared by cleanConversation.
     */
    private var conversation: Conversation? = null
    /**
     * Concurrent queue holding messages passed to send before the conversation could accept them;
     * cleanConversation empties it.
     */
    private val queuedMessagesToSend = ConcurrentLinkedQueue<T>()
    private var conversationsClient: ConversationsClient? = null
    /**
     * Desired state as the caller sees it: true from connect() until disconnect(). Asynchronous
     * callbacks check it to ignore results that arrive after a disconnect.
     */
    private var shouldBeConnected = false
    /**
     * True only while a token request is in flight; getState uses it to report CONNECTING instead
     * of DISCONNECTED during that gap.
     */
    private var isFetchingAuthToken = false
    /** Set while history was asked for before the conversation was synchronized ALL. */
    private var isHistoryPending = false

    init {
        // A static SDK setting applied on each construction; only errors from the library itself
        // are logged.
        ConversationsClient.setLogLevel(ConversationsClient.LogLevel.ERROR)
    }

    /**
     * Leaving is asynchronous and its outcome is only logged. Listeners are removed right away, so
     * this transport gets no further conversation callbacks.
     */
    private fun cleanConversation() {
        queuedMessagesToSend.clear()

        conversation?.apply {
            leave(logStatus(logger, "Successfully left Twilio conversation", "Failed to leave Twilio conversation: "))
            removeAllListeners()
        }
        conversation = null
    }

    /**
     * The listener is removed before shutdown so that events raised during shutdown do not reach
     * this transport.
     */
    private fun cleanConversationsClient() {
        conversationsClient?.removeListener(this)
        conversationsClient?.shutdown()
        conversationsClient = null
    }

    /**
     * Creation is asynchronous with default properties; the new client arrives in
     * onConversationClientCreated, which decides whether to keep it.
     */
    private fun createConversationClient(token: String?) {
        ConversationsClient.create(
            context,
            token,
            ConversationsClient.Properties.newBuilder().createProperties()
        ) { onConversationClientCreated(it) }
    }

    /**
     * Sets isHistoryPending when the conversation is not yet synchronized ALL, so
     * onConversationSynchronizationChange can retry. Example: status SYNCHRONIZING sets the flag
     * and fetches nothing; a later call at ALL clears the flag and loads up to 100 messages.
     */
    private fun fetchLastMessages(conversation: Conversation) {
        if (shouldBeConnected) {
            isHistoryPending = conversation.synchronizationStatus != Conversation.SynchronizationStatus.ALL
            if (conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
                conversation.getLastMessages(100) { messages ->
                    logger.d("Last messages: %d", messages.size)
                    messages.forEach { notifyMessageReceived(it) }
                }
            }
        }
    }

    /**
     * Used both for the first connection and for token refresh from the expiry callbacks. The
     * state is reported before the request, and while isFetchingAuthToken is true getState yields
     * CONNECTING unless the client is already fully connected.
     */
    private fun fetchTokenAndConnect() {
        if (!shouldBeConnected) return

        isFetchingAuthToken = true

        chatTransportListener.onTransportStateChanged(getState())

        chatAccessTokenFetcher.fetch(
            "twilio_conversations",
            { accessToken ->
                isFetchingAuthToken = false
                // By the time the token arrives the transport may have been disconnected (token
                // ignored), a client may already exist (token refreshed), or none exists yet
                // (client created).
                when {
                    !shouldBeConnected -> {
                        logger.i("Nexmo chat token fetched, but transport should not be connected anymore")
                    }
                    conversationsClient != null -> {
                        updateAccessToken(accessToken)
                    }
                    else -> {
                        createConversationClient(accessToken)
                    }
                }
            },
            {
                // A failed token fetch tears everything down through disconnect, which also
                // reports DISCONNECTED to the listener.
                isFetchingAuthToken = false
                logger.w("Failed to fetch Twilio chat access token")
                disconnect()
            }
        )
    }

    /**
     * Searches only the client's own conversation list; if channelSid is absent the failure is
     * logged and nothing is retried.
     */
    private fun joinConversation(sid: String) {
        val conversation = conversationsClient?.myConversations?.firstOrNull { it.sid == sid }
        if (conversation != null) {
            setConversation(conversation)
        } else {
            logger.w("Can't join Twilio conversation. Conversation not found: %s", sid)
        }
    }

    /**
     * The body is passed on unparsed, and the current time stands in when the message has no
     * creation date.
     */
    private fun notifyMessageReceived(message: Message) {
        if (shouldBeConnected) {
            chatTransportListener.onMessageReceived(
                message.sid,
                message.body,
                message.author,
                message.dateCreatedAsDate ?: Date(),
                message.messageIndex
            )
        }
    }

    /**
     * A client that finishes creation after disconnect() is shut down immediately. A client that
     * replaces an existing one shuts that one down first, so at most one stays registered.
     */
    private fun onConversationClientCreated(conversationsClient: ConversationsClient) {
        if (shouldBeConnected) {
            logger.i("Created Twilio ConversationsClient")

            if (this.conversationsClient != null) {
                logger.d("Twilio ConversationsClient already exists so shutdown existing client")
                this.conversationsClient?.removeListener(this)
                this.conversationsClient?.shutdown()
            }

            this.conversationsClient = conversationsClient
            this.conversationsClient?.addListener(this)
        } else {
            logger.i("Created Twilio ConversationsClient while isNotFinished == false")
            conversationsClient.shutdown()
        }
    }

    /**
     * When the conversation is already JOINED, the state is reported and history is loaded
     * directly; otherwise it is joined first. If adding the listener or reading the status throws
     * IllegalStateException, a join is attempted instead.
     */
    private fun setConversation(conversation: Conversation) {
        if (shouldBeConnected) {
            this.conversation = conversation
            try {
                this.conversation?.addListener(this)
                if (conversation.status == Conversation.ConversationStatus.JOINED) {
                    chatTransportListener.onTransportStateChanged(getState())
                    fetchLastMessages(conversation)
                } else {
                    joinConversation(conversation)
                }
            } catch (e: IllegalStateException) {
                joinConversation(conversation)
            }
        }
    }

    /**
     * Applies only to an existing client; the result is only logged.
     */
    private fun updateAccessToken(token: String?) {
        if (shouldBeConnected) {
            conversationsClient?.updateToken(
                token,
                logStatus(logger, "Updated Twilio conversations access token", "Failed to update Twilio conversations access token: ")
            )
        }
    }

    /**
     * There is no guard against a fetch already in progress, so calling connect() twice starts two
     * token requests.
     */
    override fun connect() {
        shouldBeConnected = true
        fetchTokenAndConnect()
    }

    /**
     * Teardown runs before the flag is cleared, and the state is reported afterwards; with no
     * client and shouldBeConnected false, getState then returns DISCONNECTED.
     */
    override fun disconnect() {
        if (shouldBeConnected) {
            logger.d("Disconnecting Twilio Conversations Client")
            cleanConversation()
            cleanConversationsClient()
            shouldBeConnected = false
            chatTransportListener.onTransportStateChanged(getState())
        } else {
            logger.d("Can't disconnect an already disconnected Twilio ConversationClient")
        }
    }

    /**
     * Conditions are checked in order and the first match wins. Example: a client that is
     * CONNECTED but whose conversation is still synchronizing matches nothing until the else
     * branch, giving CONNECTING. With no client at all and a connection wanted, the result is also
     * CONNECTING.
     */
    override fun getState(): ChatTransportState {
        val connectionState = conversationsClient?.connectionState
        return when {
            connectionState == ConversationsClient.ConnectionState.CONNECTED &&
                    conversation?.synchronizationStatus == Conversation.SynchronizationStatus.ALL &&
                    conversation?.status == Conversation.ConversationStatus.JOINED -> ChatTransportState.CONNECTED
            connectionState == ConversationsClient.ConnectionState.ERROR -> ChatTransportState.DISCONNECTED
            connectionState == ConversationsClient.ConnectionState.DENIED -> ChatTransportState.DISCONNECTED
            connectionState == ConversationsClient.ConnectionState.FATAL_ERROR -> ChatTransportState.DISCONNECTED
            // There is a small period of time when isFetchingAuthToken can be true and connectionState == DISCONNECTED
            connectionState == ConversationsClient.ConnectionState.DISCONNECTED && !isFetchingAuthToken -> ChatTransportState.DISCONNECTED
            !shouldBeConnected -> ChatTransportState.DISCONNECTED
            else -> ChatTransportState.CONNECTING
        }
    }

    override fun onAddedToConversationNotification(conversationSid: String) {
        logger.v("onAddedToConversationNotification channelSid: [%s]", channelSid)
    }

    /**
     * Joining waits for COMPLETED because joinConversation(String) searches the client's
     * conversation list and gives up when the sid is missing; earlier statuses are only logged.
     */
    override fun onClientSynchronization(synchronizationStatus: ConversationsClient.SynchronizationStatus) {
        if (shouldBeConnected) {
            logger.d("Received onClientSynchronization callback with status $synchronizationStatus")
            if (synchronizationStatus === ConversationsClient.SynchronizationStatus.COMPLETED) {
                joinConversation(channelSid)
            }
        }
    }

    /**
     * Every connection change is turned into a transport state through getState rather than mapped
     * one to one.
     */
    override fun onConnectionStateChange(connectionState: ConversationsClient.ConnectionState) {
        logger.d("onConnectionStateChange %s", connectionState.name)
        chatTransportListener.onTransportStateChanged(getState())
    }

    override fun onConversationAdded(conversation: Conversation) {
        logger.v("onConversationAdded %s", conversation.sid)
    }

    override fun onConversationDeleted(conversation: Conversation) {
        logger.v("onConversationDeleted %s", conversation.sid)
    }

    /**
     * Only the configured channel counts. When it reaches ALL, queued messages are flushed and any
     * pending history fetch is retried.
     */
    override fun onConversationSynchronizationChange(conversation: Conversation) {
        if (shouldBeConnected) {
            logger.d("Received onConversationSynchronizationChange callback " + conversation.friendlyName + " : " + conversation.sid + " : " + conversation.synchronizationStatus)
            if (conversation.sid == channelSid) {
                if (conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
                    // The loop is bounded by the queue size at the start. Example: with 3 messages
                    // queued and the client not CONNECTED, send puts each one back, and the loop
                    // stops after 3 polls instead of cycling forever.
                    var remaining = queuedMessagesToSend.size
                    while (remaining-- > 0 && queuedMessagesToSend.peek() != null) {
                        val message = queuedMessagesToSend.poll()
                        if (message != null) {
                            logger.d("Conversation is fully synchronized. Sending queued message: %s", message)
                            send(message)
                        }
                    }
                    // History is retried only if an earlier fetchLastMessages found the
                    // conversation unsynchronized and a conversation is still set.
                    if (isHistoryPending && this.conversation != null) {
                        chatTransportListener.onTransportStateChanged(getState())
                        fetchLastMessages(conversation)
                    }
                }
            }
        }
    }

    override fun onConversationUpdated(conversation: Conversation, reason: Conversation.UpdateReason) {
        logger.v("onConversationUpdated %s by %s", conversation.sid, reason)
    }

    override fun onError(errorInfo: ErrorInfo) {
        logger.w("onError [%d] %s", errorInfo.code, errorInfo.message)
    }

    override fun onMessageAdded(message: Message) {
        if (shouldBeConnected) {
            logger.d("onMessageAdded with sid: %s, timestamp: %s", message.sid, message.dateCreated)
            notifyMessageReceived(message)
        }
    }

    override fun onMessageDeleted(message: Message) {
        if (shouldBeConnected) {
            logger.d("onMessageDeleted %s", message.sid)
        }
    }

    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {
        if (shouldBeConnected) {
            logger.d("onMessageUpdated with sid: %s by %s", message.sid, updateReason)
        }
    }

    override fun onNewMessageNotification(channelSid: String, messageSid: String, messageIndex: Long) {
        logger.v("onNewMessageNotification channelSid: [%s] messageSid: [%s]", channelSid, messageSid)
    }

    override fun onNotificationFailed(errorInfo: ErrorInfo) {
        logger.v("onNotificationFailed [%d] %s", errorInfo.code, errorInfo.message)
    }

    override fun onNotificationSubscribed() {
        logger.v("onNotificationSubscribed")
    }

    override fun onParticipantAdded(participant: Participant) {
        if (shouldBeConnected) {
            logger.d("onParticipantAdded %s", participant.identity)
            // Participants without an identity are not reported to the listener.
            val identity = participant.identity ?: return
            chatTransportListener.onMemberJoined(identity)
        }
    }

    override fun onParticipantDeleted(participant: Participant) {
        if (shouldBeConnected) {
            logger.d("onParticipantDeleted %s", participant.identity)
            val identity = participant.identity ?: return
            chatTransportListener.onMemberLeft(identity)
        }
    }

    override fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason) {
        if (shouldBeConnected) {
            logger.d("onParticipantUpdated %s by %s", participant.identity, reason)
        }
    }

    override fun onRemovedFromConversationNotification(conversationSid: String) {
        logger.v("onRemovedFromConversationNotification channelSid: [%s]", channelSid)
    }

    override fun onSynchronizationChanged(conversation: Conversation) {
        logger.v("onSynchronizationChanged")
    }

    /**
     * Runs the fetch flow again; because a client exists, the new token goes to updateAccessToken
     * rather than creating a client.
     */
    override fun onTokenAboutToExpire() {
        logger.w("Twilio conversations access token is about to expire")
        fetchTokenAndConnect()
    }

    override fun onTokenExpired() {
        logger.w("Twilio conversations access token expired")
        fetchTokenAndConnect()
    }

    override fun onTypingEnded(conversation: Conversation, participant: Participant) {
        if (shouldBeConnected) {
            val identity = participant.identity ?: return
            chatTransportListener.onTypingEnded(identity)
        }
    }

    /**
     * Signals local typing to the conversation. The overload that takes a conversation and a
     * participant handles typing by others.
     */
    override fun onTypingStarted() {
        if (shouldBeConnected) {
            conversation?.typing()
        }
    }

    /**
     * Nothing is sent to the conversation when local typing stops.
     */
    override fun onTypingStopped() {}

    override fun onUserSubscribed(user: User) {
        logger.v("onUserSubscribed %s", user.identity)
    }

    override fun onUserUnsubscribed(user: User) {
        logger.v("onUserUnsubscribed %s", user.identity)
    }

    override fun onUserUpdated(user: User, updateReason: User.UpdateReason) {
        logger.v("onUserUpdated %s by %s", user.identity, updateReason)
    }

    /**
     * Calls made while disconnected are ignored without any listener callback. With no
     * conversation yet, or when the conversation is not ready, the message is queued. Otherwise it
     * is sent, and the result reaches the listener only if the transport is still connected.
     */
    override fun send(chatMessage: T) {
        if (shouldBeConnected) {
            conversation.let {
                if (it == null) {
                    logger.w("Queued outbound message as the conversation is not initialized yet")
                    queuedMessagesToSend.offer(chatMessage)
                } else if (conversationsClient?.connectionState == ConversationsClient.ConnectionState.CONNECTED && it.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
                    MessageBuilder(it.prepareMessage()).apply {
                        body = chatMessage.toJson().toString()
                    }.build()?.send(object : CallbackListener<Message> {
                        override fun onError(errorInfo: ErrorInfo) {
                            logger.w("Failed to send a message with error %d %s", errorInfo.code, errorInfo.message)
                            if (shouldBeConnected) {
                                chatTransportListener.onMessageSendFailed(chatMessage)
                            }
                        }

                        override fun onSuccess(message: Message) {
                            logger.v("Message sent successfully: sid: %s, timestamp: %s", message.sid, message.dateCreated)
                            if (shouldBeConnected) {
                                chatTransportListener.onMessageSent(chatMessage)
                            }
                        }
                    })
                } else {
                    queuedMessagesToSend.offer(chatMessage)
                    logger.d("Queued outbound message as the Conversation is not synchronized yet")
                }
            }
        }
    }

    /**
     * Writes the message JSON into the local participant's attributes instead of posting a
     * message. It needs ALL synchronization and a known identity, and unlike send it does not
     * check shouldBeConnected.
     */
    override fun sendMessagePreview(chatMessage: ChatMessage) {
        if (conversation?.synchronizationStatus != Conversation.SynchronizationStatus.ALL) {
            return
        }

        conversation?.let {
            val myIdentity = conversationsClient?.myIdentity ?: return
            it.getParticipantByIdentity(myIdentity)?.apply {
                setAttributes(
                    Attributes(chatMessage.toJson()),
                    logStatus(logger, "Participant attributes were updated", "Failed to update participant attributes")
                )
            }
        }
    }

    /**
     * Reports typing by a participant other than the local user; a participant without an identity
     * is skipped.
     */
    override fun onTypingStarted(conversation: Conversation, participant: Participant) {
        if (shouldBeConnected) {
            val identity = participant.identity ?: return
            chatTransportListener.onTypingStarted(identity)
        }
    }

    /**
     * A failed join tears the transport down. A successful one reports the new state and loads
     * history, which may be postponed until synchronization reaches ALL.
     */
    private fun joinConversation(conversation: Conversation) {
        conversation.join(object : StatusListener {
            override fun onError(errorInfo: ErrorInfo) {
                logger.e("Failed to join conversation " + conversation.sid + ": " + errorInfo)
                disconnect()
            }

            override fun onSuccess() {
                chatTransportListener.onTransportStateChanged(getState())
                fetchLastMessages(conversation)
            }
        })
    }

    /**
     * Builds a StatusListener for calls whose result is only logged; the SDK error message is
     * appended to errorMessage.
     */
    private fun logStatus(logger: Logger, successMessage: String, errorMessage: String): StatusListener {
        return object : StatusListener {
            override fun onError(errorInfo: ErrorInfo) {
                logger.w(errorMessage + errorInfo.message)
            }

            override fun onSuccess() {
                logger.d(successMessage)
            }
        }
    }
}
