/*
 * A ChatMessage marking a divider, carrying optional raw text.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class DividerMarkerChatMessage(
    id: Int,
    sid: String,
    timestamp: Date,
    private val rawMessage: String?,
    sequence: Long
) : ChatMessage(id, sid, timestamp, sequence) {

    fun getMessage(): String {
        // A null message becomes the four-character text "null", not an empty string.
        return rawMessage ?: "null"
    }
}
