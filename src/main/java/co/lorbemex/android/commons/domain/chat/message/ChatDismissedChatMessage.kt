/*
 * A ChatMessage for a dismissed chat, adding only a nullable status string to the base fields.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class ChatDismissedChatMessage(
    id: Int,
    sid: String,
    timestamp: Date,
    sequence: Long,
    val status: String?
) : ChatMessage(id, sid, timestamp, sequence)
