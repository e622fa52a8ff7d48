/*
 * Holds a text message from a human agent, with the agent exposed through senderAgent. The agent's
 * id, name and avatar URL are read into vars at construction. With a null agent they start as 0,
 * null and null, and reassigning them later leaves the agent unchanged.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class HumanAgentChatMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    message: String?,
    private val agent: Agent?,
    sequence: Long
) : ChatMessage(localId, sid, timestamp, sequence) {
    private val rawMessage: String? = message
    var agentId: Int = agent?.id ?: 0
    var agentName: String? = agent?.displayName
    var agentAvatarUrl: String? = agent?.avatarUrl

    override val senderAgent: Agent? get() {
        return agent
    }

    fun getMessage(): String = rawMessage ?: "null"
}
