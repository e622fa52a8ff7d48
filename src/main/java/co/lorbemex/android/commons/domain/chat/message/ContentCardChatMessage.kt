/*
 * A ChatMessage holding a list of content cards and a member identity. The constructor is private,
 * so instances come only from createSent, which forwards every argument unchanged.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class ContentCardChatMessage private constructor(
    id: Int,
    sid: String,
    timestamp: Date,
    val contentCards: List<ContentCard>,
    val memberIdentity: String,
    sequence: Long
) : ChatMessage(id, sid, timestamp, sequence) {

    companion object {
        /**
         * This is the only way to build an instance; the card list is stored as given.
         */
        fun createSent(
            id: Int,
            sid: String,
            timestamp: Date,
            contentCards: List<ContentCard>,
            memberIdentity: String,
            sequence: Long
        ) =
            ContentCardChatMessage(id, sid, timestamp, contentCards, memberIdentity, sequence)
    }
}
