/*
 * Sent-form chat message carrying a notification text, with a member identity string stored
 * alongside it.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class NotificationMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    val message: String,
    val memberIdentity: String,
    sequence: Long
) : ChatMessage(localId, sid, timestamp, sequence)
