package co.lorbemex.android

import co.lorbemex.android.data.model.Chat
import java.io.IOException

/**
 * The chat of the chat service: it is created through [chatCreator], kept up to date from the back
 * end ([refreshChat]), and ends when the back end reports it ended or no longer has it. The chat
 * screen reaches the back end through [apiManager] as well.
 */
class ChatManager(@JvmField val apiManager: ApiManager, val chatCreator: ChatCreator) {
    /** What the chat service hears of its chat. */
    interface Listener {
        fun onChatCreated(chat: Chat)

        fun onChatUpdated(chat: Chat)

        /** The chat ended or is gone: the session is over. */
        fun onNoChat(chat: Chat)

        fun onNotSupported(chatId: Int)

        fun onChatLibraryNotFound()

        fun onConnectFailed()

        fun onChatFailed(reason: String, errorCode: Int, errorMessage: String?)

        fun onConfigurationLoaded(configuration: ChatConfiguration?)
    }

    var listener: Listener? = null
    var isRunning = false
    var isFinished = false

    @JvmField
    @Volatile
    var chat: Chat? = null

    /** The menu a chat is being created for (0: none). */
    var creatingMenuId = 0

    /** The back end's chat routes. */
    val chatApi: ApiManager
        get() = apiManager

    /** A new session: no chat yet. */
    fun start() {
        chat = null
        isFinished = false
        creatingMenuId = 0
    }

    /** Reads the chat again; the answer reaches [onChatUpdated]. */
    fun refreshChat() {
        val chat = chat ?: return
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "chats/{chatId}", HttpMethod.Get)
            .pathParameter("chatId", chat.id)
            .build()
        apiManager.execute(request, Chat::class.java, ChatStatusCallback(this, chat.id))
    }

    fun onChatCreated(chat: Chat) {
        creatingMenuId = 0
        this.chat = chat
        listener?.onChatCreated(chat)
    }

    /** A newer state of the chat: an ended one also ends the session. */
    fun onChatUpdated(chat: Chat) {
        if (isFinished || chat.id != this.chat?.id) return
        this.chat = chat
        listener?.onChatUpdated(chat)
        if (chat.statusEnum.ordinal in ChatStatus.Finished.ordinal..ChatStatus.Abandoned.ordinal) {
            finish(chat)
        }
    }

    fun finish(chat: Chat) {
        if (isFinished) return
        isFinished = true
        isRunning = false
        listener?.onNoChat(chat)
    }
}

/** The chat as the back end answered (a refresh or a status change); a chat it no longer has ends. */
class ChatStatusCallback(private val manager: ChatManager, private val chatId: Int) : EscalationUpdateCallback<Chat>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Chat>) {
        val chat = response.body
        when {
            chat != null -> manager.onChatUpdated(chat)
            response.statusCode == 404 -> manager.chat?.takeIf { it.id == chatId }?.let { manager.finish(it) }
            else -> Logger2.warn("Chat %d not read: HTTP %d", chatId, response.statusCode)
        }
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        Logger2.warn("Chat %d not read: %s", chatId, exception)
    }
}

/**
 * The answer to finishing a chat. When the agent's side ended it (or the transport failed), the chat
 * ends here even if the back end can't be told; the end user's own request may be tried again.
 */
class FinishChatCallback(
    private val manager: ChatManager,
    private val isAgentEnded: Boolean,
    private val chatId: Int
) : EscalationUpdateCallback<Chat>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Chat>) {
        response.body?.let { manager.onChatUpdated(it) }
            ?: onFailure(httpRequest, IOException("HTTP ${response.statusCode}"))
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        Logger2.warn("Chat %d not finished: %s", chatId, exception)
        if (isAgentEnded) {
            manager.chat?.takeIf { it.id == chatId }?.let { manager.finish(it) }
        }
    }
}

/** Presence was sent for a restored chat: its state is read again. */
class PresenceCallback(
    private val menuId: Int,
    private val language: String?,
    private val manager: ChatManager
) : EscalationUpdateCallback<String>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<String>) {
        Logger2.debug("Presence in menu %d (%s): HTTP %d", menuId, language, response.statusCode)
        manager.refreshChat()
    }
}
