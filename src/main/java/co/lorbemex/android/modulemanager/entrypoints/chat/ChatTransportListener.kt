/*
 * Callbacks by which a chat transport reports its state, members joining or leaving, typing,
 * whether a sent message went out or failed, and received messages with their index.
 */
package co.lorbemex.android.modulemanager.entrypoints.chat

import java.util.Date

interface ChatTransportListener<T : ChatMessage> {
    fun onTransportStateChanged(state: ChatTransportState)
    fun onMemberJoined(identity: String)
    fun onMemberLeft(identity: String)
    fun onTypingStarted(identity: String)
    fun onTypingEnded(identity: String)
    fun onMessageSent(chatMessage: T)
    fun onMessageSendFailed(chatMessage: T)
    fun onMessageReceived(sid: String?, body: String?, author: String?, dateCreated: Date, messageIndex: Long)
}
