/*
 * Groups the calls into lifecycle and errors, chat state changes that mostly carry the Chat and,
 * for agent states, a possibly null Agent, message and typing display, network status, and view
 * handles.
 */
package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat

/** What the chat service tells the screen bound to it (its chat view) of the chat's course. */
interface ChatEventHandler {
    fun close()
    fun showUnsupportedError(message: String)
    fun showConnectError(message: String)
    fun showError(errorCode: Int, errorMessage: String?)
    fun showConfiguration(configuration: ChatConfiguration?, chat: Chat)
    fun onChatConnected()
    fun setConnected(connected: Boolean)
    fun showConnected(chat: Chat)
    fun showDisconnected(chat: Chat)
    fun showTyping()
    fun hideTyping()
    fun showQueued(chat: Chat)
    fun showWaiting(chat: Chat, agent: Agent?)
    fun showAssigned(chat: Chat, agent: Agent?)
    fun showEnded(chat: Chat, agent: Agent?)
    /**
     * Unlike showWaiting, showAssigned and showEnded, the restored agent is never null.
     */
    fun showRestoredAgent(chat: Chat, agent: Agent)
    fun showMessages(vararg messages: ChatMessage)
    fun showNetworkDisconnected()
    fun showNetworkReconnected()
    /**
     * These four view methods share CobrowseHost's names and signatures, so a host can forward
     * them.
     */
    fun fragmentManager(): FragmentManager?
    fun cobrowseScreen(): CobrowseScreen?
    fun rootView(): View?
    fun refreshView()
}
