/*
 * Chat message carrying a greeting text; it has only the sent form, so a sid and sequence are
 * always required.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class GreetingChatMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    val message: String,
    sequence: Long
) : ChatMessage(localId, sid, timestamp, sequence)
