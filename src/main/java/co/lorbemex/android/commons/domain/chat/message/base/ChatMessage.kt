/*
 * Base for every chat message, holding the shared ids, indexes, status and timestamps, and
 * defining how messages sort. Server messages use the sid and messageIndex constructor. Local
 * messages use localTimestamp, whose milliseconds become their messageIndex. The no-argument
 * constructor sets only the timestamp.
 */
package co.lorbemex.android.commons.domain.chat.message.base

import androidx.annotation.Keep
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import java.util.Date

/**
 * Represents a chat message object.
 */
abstract class ChatMessage : Comparable<ChatMessage> {

    /**
     * The timestamp getter prefers localTimestamp, so on a local message a set changes the sort
     * order but not what timestamp returns.
     */
    private var timestampValue: Date
    var localId: Int = 0
    var sid: String? = null
    var messageIndex: Long? = null
    var localTimestamp: Date? = null
    var messageStatus = ChatMessageStatus.Sending

    var messageSubIndex: Double? = null

    fun assignSubIndex(index: Int) {
        // With messageIndex 42, index 3 gives 42.3 and index 10 gives 43.0; a null messageIndex
        // leaves the sub-index null.
        messageSubIndex = messageIndex?.plus(index / 10.0)
    }

    @Keep
    constructor() {
        timestampValue = Date()
    }

    constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long) {
        this.localId = localId
        this.timestampValue = timestamp
        this.sid = sid
        this.messageIndex = messageIndex
    }

    constructor(localId: Int, localTimestamp: Date) {
        this.localId = localId
        this.localTimestamp = localTimestamp
        timestampValue = localTimestamp
        messageIndex =
            localTimestamp.time // local messages are indexed by the time they were created
    }

    var timestamp: Date
        get() = localTimestamp ?: timestampValue
        set(value) {
            timestampValue = value
        }

    open fun messageByEndUser(): Boolean = false

    /**
     * A message with an index sorts before one without. In every other case, including two indexed
     * messages, only timestampValue decides the order.
     */
    override fun compareTo(other: ChatMessage): Int = when {
        messageIndex != null && other.messageIndex == null -> -1
        messageIndex == null && other.messageIndex != null -> 1
        else -> timestampValue.compareTo(other.timestampValue)
    }

    open val senderAgent: Agent?
        get() = null

    protected val logger: Logger = EntryPointFactory.provideEntryPoint(Logger::class.java)
}
