/*
 * Quick-reply message shown as buttons; it adds nothing of its own and passes every argument
 * straight to VirtualAgentQuickReplyChatMessage, so only its type sets it apart from the list
 * type.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentQuickReplyButtonsChatMessage constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    message: String?,
    quickReplyButtons: List<QuickReplyButton>,
    agent: VirtualAgent?,
    messageIndex: Long
) : VirtualAgentQuickReplyChatMessage(
    localId,
    sid,
    timestamp,
    message,
    quickReplyButtons,
    agent,
    messageIndex
)
