package co.lorbemex.android

import co.lorbemex.android.commons.domain.chat.message.MediaChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.concurrent.atomic.AtomicInteger

/** The messages a chat screen lists, in order; [listener] (the list) hears when their times changed. */
interface ChatDataSource {
    var listener: Listener?

    fun getCount(): Int

    fun getMessage(position: Int): ChatMessage?

    /** Orders the messages again, after their times changed. */
    fun sort()

    interface Listener {
        fun onTimestampsChanged()
    }
}

/**
 * The chat service's messages, in time order. A message received or re-added replaces the one it
 * stands for: the same conversation message (sid), or the end user's message with its local id.
 */
class ChatMessageStore : ChatDataSource {
    override var listener: ChatDataSource.Listener? = null

    private val list = ArrayList<ChatMessage>()

    val messages: List<ChatMessage>
        get() = synchronized(list) { ArrayList(list) }

    /** The agents who wrote in the chat. */
    val agentIds: MutableSet<Int> = LinkedHashSet()
    var hasMultipleAgents = false

    val endUserMessageCount: Int
        get() = messages.count { it.messageByEndUser() }

    val agentMessageCount: Int
        get() = messages.count { it.senderAgent != null }

    fun put(message: ChatMessage) = synchronized(list) {
        val index = list.indexOfFirst { it === message || standsFor(it, message) }
        // The conversation's copy of a sent message (with its sid) may arrive before the sent one is re-added: it stays.
        if (index >= 0 && list[index].sid != null && message.sid == null) return@synchronized
        if (index >= 0) list[index] = message else list.add(message)
        list.sort()
    }

    private fun standsFor(old: ChatMessage, new: ChatMessage): Boolean =
        if (old.sid != null && new.sid != null) old.sid == new.sid else new.localId != 0 && old.localId == new.localId

    fun findMediaMessage(localId: Int): MediaChatMessage? =
        messages.lastOrNull { it is MediaChatMessage && it.mediaFile.localId == localId } as MediaChatMessage?

    override fun getCount(): Int = synchronized(list) { list.size }

    override fun getMessage(position: Int): ChatMessage? = synchronized(list) { list.getOrNull(position) }

    override fun sort() = synchronized(list) { list.sort() }
}

/** The local ids of the messages made on this device. */
class LocalIdGenerator {
    val counter = AtomicInteger()
}
