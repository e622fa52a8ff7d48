/*
 * A ChatMessage that marks the end of a chat. It records whether the chat timed out, a message,
 * and whether to hide the end-chat button view. One constructor omits the sid and sequence number,
 * and the other passes both to the base class.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class ChatEndedMessage : ChatMessage {
    val isTimeout: Boolean
    val message: String
    val hideEndChatButtonView: Boolean

    /**
     * This form passes only the local id and timestamp to the base, with no sid or sequence.
     */
    constructor(
        localId: Int,
        timestamp: Date,
        isTimeout: Boolean,
        message: String,
        hideEndChatButtonView: Boolean
    ) : super(localId, timestamp) {
        // Each constructor must assign all three vals itself, because there is no primary
        // constructor to do it.
        this.isTimeout = isTimeout
        this.message = message
        this.hideEndChatButtonView = hideEndChatButtonView
    }

    /**
     * This form also gives the base a sid and sequence number.
     */
    constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        isTimeout: Boolean,
        message: String,
        sequenceNumber: Long,
        hideEndChatButtonView: Boolean
    ) : super(localId, sid, timestamp, sequenceNumber) {
        this.isTimeout = isTimeout
        this.message = message
        this.hideEndChatButtonView = hideEndChatButtonView
    }
}
