/*
 * The send state of a chat message: sending, sent or failed.
 */
package co.lorbemex.android.commons.domain.chat.message

enum class ChatMessageStatus {
    Sending,
    Sent,
    Failed
}
