/*
 * Holds a text message sent by a virtual agent on top of ChatMessage, exposing its text, sender
 * agent, name and avatar URL, all read from the nullable VirtualAgent, so a null agent gives a
 * null name and avatar.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

open class VirtualAgentChatMessage constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    private val messageText: String?,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : ChatMessage(localId, sid, timestamp, messageIndex) {

    var agentName: String? = virtualAgent?.displayName

    /**
     * A null messageText reads as an empty string, so this property is never null.
     */
    val message: String
        get() = messageText.orEmpty()

    override val senderAgent: VirtualAgent?
        get() = virtualAgent

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl
}
