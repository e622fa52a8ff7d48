package co.lorbemex.android

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.ChatHistory
import co.lorbemex.android.service.UjetChatService
import java.util.Date

/**
 * The end user's earlier chats (GET chats/histories, a page at a time, newest first): their
 * transcripts' messages go to [listener]. The conversation's messages that arrive before the first
 * page are held back ([pendingMessage]) and follow it, so that they list after the history.
 */
class ChatHistoryLoader(
    private val service: UjetChatService,
    val apiManager: ApiManager,
    private val messageStore: ChatMessageStore,
    private val localIdGenerator: LocalIdGenerator,
    private val messageBuilder: ChatMessageBuilder?
) {
    interface Listener {
        fun onMessageLoaded(chatMessage: ChatMessage)
    }

    var listener: Listener? = null
    var isHistoryLoaded = false

    /** The page to read next. */
    var page = 1

    /** The chats read so far. */
    private var loaded = 0

    private val held = ArrayList<ChatMessage>()

    /** A message held back until the history is loaded; each one set is kept. */
    var pendingMessage: ChatMessage? = null
        set(value) {
            field = value
            value?.let { held.add(it) }
        }

    internal fun onHistory(history: ChatHistory?, perPage: Int, first: Boolean) {
        val builder = messageBuilder
        history?.getChats()?.forEach { interaction ->
            interaction.getEntries()?.forEachIndexed { i, entry ->
                val body = entry.getBody() ?: return@forEachIndexed
                val endUser = entry.getRole() == END_USER
                val sender = entry.getUserData()?.let {
                    if (entry.getRole() == VIRTUAL_AGENT) VirtualAgent(it.getId() ?: 0, it.getName().orEmpty(), it.getAvatarUrl().orEmpty())
                    else Agent(it.getId() ?: 0, it.getName().orEmpty(), it.getAvatarUrl().orEmpty())
                }
                builder?.build("history-${interaction.getCommId()}-$i", body, if (endUser) END_USER else entry.getRole(),
                    Date(entry.getTimestamp() ?: 0), i.toLong(), END_USER, sender)
                    ?.filterNotNull()
                    ?.forEach {
                        it.localId = 0
                        listener?.onMessageLoaded(it)
                    }
            }
        }
        loaded += history?.getChats().orEmpty().size
        // The first page holds two chats and the later ones one each (see loadChatHistory): the next is the chat after those read.
        if (history?.getPagination()?.getNextPage() != null) page = loaded + 1
        if (first && !isHistoryLoaded) {
            isHistoryLoaded = true
            held.forEach { listener?.onMessageLoaded(it) }
            held.clear()
            pendingMessage = null
        }
    }

    private companion object {
        const val END_USER = "end_user"
        const val VIRTUAL_AGENT = "virtual_agent"
    }
}

/** A page of the history as the back end answered; when it can't be read, the held messages still follow. */
internal class ChatHistoryCallback(
    private val loader: ChatHistoryLoader,
    private val perPage: Int,
    private val useCache: Boolean
) : EscalationUpdateCallback<ChatHistory>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<ChatHistory>) =
        loader.onHistory(response.body, perPage, useCache)

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        Logger2.warn("Chat history not read: %s", exception)
        loader.onHistory(null, perPage, useCache)
    }
}
