/*
 * Sealed base for quick-reply messages from a virtual agent: the text and agent go up to
 * VirtualAgentChatMessage, and it adds the reply options plus a visibility flag that starts true.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

sealed class VirtualAgentQuickReplyChatMessage constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    message: String?,
    val quickReplyButtons: List<QuickReplyButton>,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : VirtualAgentChatMessage(localId, sid, timestamp, message, virtualAgent, messageIndex) {

    /**
     * Controls the visibility of the quick reply buttons
     */
    var quickReplyButtonsVisible: Boolean = true

    /**
     * Returns the same agent that the parent already returns from its own getter.
     */
    override val senderAgent: VirtualAgent?
        get() = virtualAgent
}
