/*
 * Combines ChatMessage with the entry-point ChatMessage interface, offering one constructor for
 * each base constructor.
 */
package co.lorbemex.android.commons.domain.chat.message.base

import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage as EntryPointChatMessage
import java.util.Date
import java.util.HashMap

/**
 * Represents a chat message object that can be sent.
 */
abstract class SendableChatMessage : ChatMessage, EntryPointChatMessage {

    constructor() : super()

    constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long) : super(
        localId,
        sid,
        timestamp,
        messageIndex
    )

    constructor(localId: Int, timestamp: Date) : super(localId, timestamp)

    /**
     * Uses the default toMap declared on the entry-point interface, picked by the
     * super<EntryPointChatMessage> qualifier.
     */
    override fun toMap(): HashMap<String, Any> {
        return super<EntryPointChatMessage>.toMap()
    }
}
