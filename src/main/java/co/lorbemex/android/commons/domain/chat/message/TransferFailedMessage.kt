/*
 * Sent-form chat message with no content of its own; its constructor takes the timestamp before
 * the sid.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class TransferFailedMessage(
    localId: Int,
    timestamp: Date,
    sid: String,
    sequence: Long
) : ChatMessage(localId, sid, timestamp, sequence)
