/*
 * The chat screen's contract with ChatPresenter, which holds one object of this type as its view
 * and another as its interactor. The presenter calls the first group to show the chat's course and
 * to lead elsewhere, and the second group to ask the bound chat service for what the end user
 * does. The status text saved here is what ChatPresenter.start puts back into the header when the
 * screen binds again.
 */
package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage

/**
 * The chat screen as its presenter drives it: what it shows, where it leads, and (as the presenter's
 * interactor) what it asks of the chat service it is bound to.
 */
interface ChatView {
    fun setAgentName(agentName: String)
    fun setAvatar(agentAvatarUrl: String?)
    fun setHeaderText(message: String?)
    /**
     * Kept so that start() can restore the header after a rebind, and cleared by showEnded so an
     * ended chat shows no stale status.
     */
    fun saveChatStatusText(statusText: String)
    fun getChatStatusText(): String?
    fun clearChatStatusText()
    fun setChatDataSource(dataSource: ChatDataSource)
    fun clearChatDataSource()
    fun refreshChatList()
    fun scrollToBottom()
    fun setTypingIndicator(visible: Boolean)
    fun setChatInputVisible(visible: Boolean)
    fun setSendPhotoEnabled(enabled: Boolean)
    /**
     * The presenter turns this on only while the chat's status is VaAssigned, and off while
     * waiting or after the end.
     */
    fun setEscalateEnabled(enabled: Boolean)
    /**
     * Turned off before the end is requested so it can't be pressed twice, and on again when
     * connected, waiting or assigned.
     */
    fun setEndChatEnabled(enabled: Boolean)
    fun setCobrowseVisible(visible: Boolean)
    fun getCobrowseButtonView(): View?
    fun getCobrowseController(): CobrowseController?
    fun setAfterHoursVisible(visible: Boolean, afterHoursMessage: String?)
    fun setResumeChatVisible(visible: Boolean)
    fun setRestartChatVisible(visible: Boolean)
    fun setDeflectionVisible(visible: Boolean)
    fun setOvercapacityMessage(preWarning: Boolean)
    fun showOvercapacityError()
    fun showConnectFailError()
    fun showErrorRes(res: Int)
    fun showMessage(text: String)
    fun showConnectivityDialog()
    fun showConnectivityDialogIfVisible()
    fun verifyBiometrics(biometricsVerification: BiometricsVerification)
    /**
     * The presenter calls this only after isFragmentAdded returned true; otherwise it hands out no
     * fragment manager.
     */
    fun provideFragmentManager(): FragmentManager
    fun isFragmentAdded(): Boolean
    fun openPhotoPreview(photoFilename: String)
    fun openVideoPreview(videoUrl: String)
    fun openExternalDeflectionLink(url: String, title: String)
    /**
     * email is the company's support address and number the current chat's id as text; either may
     * be null.
     */
    fun sendEmailTranscript(email: String?, number: String?, communicationType: String?)
    fun deflectToEmail(emailDeflectionType: String, escalationId: Int)
    fun openCsat(fromAutoSurvey: Boolean)
    fun openSurvey(fromAutoSurvey: Boolean)
    fun openUjetActivity()
    fun finish()

    // the interactor: the chat service
    fun sendChatMessage(message: String): Boolean
    fun sendMessagePreview(chatMessage: String)
    fun setChatInput(chatInput: String)
    fun getChatInput(): String?
    fun sendTypingStarted()
    /**
     * Posted to the main looper by ChatTypingTimerTask.
     */
    fun sendTypingStopped()
    fun loadMoreMessages()
    fun resendMessage(chatMessage: SendableChatMessage): Boolean
    fun requestEscalation()
    fun deflectToEscalation(escalationId: Int)
    fun notifyChatEnded(by: String)
    /**
     * On false the presenter finishes the screen itself; notifyChatEnded has already been sent by
     * then.
     */
    fun requestEndChat(): Boolean
    fun onEndChatRequested()
    /**
     * Called once the selected menu is found again for a resumed chat; that caller ignores the
     * result.
     */
    fun sendQueuedChat(): Boolean
}

/** A tap on a message of the chat list (a photo or video opens its preview). */
interface ChatItemClickListener : ChatAdapter.ChatItemActionListener {
    fun onChatMessageClicked(message: ChatMessage?)
}
