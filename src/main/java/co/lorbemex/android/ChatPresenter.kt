package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.DeflectToEmailButton
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import java.util.Timer
import java.util.TimerTask

/**
 * Drives the chat screen ([view]) from the chat service it is bound to: the service tells it (as its
 * chat view, [ChatEventHandler]) the chat's course, and it asks the service for what the end user
 * does through [interactor], the screen's side of the service. When the session is over it leads to
 * the company's survey or the CSAT rating, when the chat may be rated.
 */
class ChatPresenter(
    @JvmField val view: ChatView,
    @JvmField val ujetContext: UjetContext,
    private val biometricsVerification: BiometricsVerification,
    @JvmField val localRepository: LocalRepository,
    @JvmField val interactor: ChatView,
    @JvmField val useCaseHandler: UseCaseHandler,
    @JvmField val getCompany: GetCompanyUseCase,
    private val getMenu: GetMenuUseCase,
    @JvmField val getSelectedMenuId: GetSelectedMenuIdUseCase,
    @JvmField val apiManager: ApiManager,
    private val configuration: UjetConfig
) : ChatEventHandler {
    /** Whether the agent is shown what the end user is typing. */
    @JvmField
    var chatPreviewAvailable = false

    /** Sends "typing stopped" 5 s after the last key. */
    @JvmField
    var typingTimerTask: TimerTask? = null

    @JvmField
    val typingTimer = Timer(true)

    @JvmField
    var afterHoursShown = false

    @JvmField
    var chatResumed = false

    @JvmField
    var chatOptions: ChatConfiguration? = null

    private var chat: Chat? = null

    private val context get() = biometricsVerification.context

    /** The screen is bound to the service again: it shows the status it last had. */
    fun start() {
        chatPreviewAvailable = chatOptions?.isPreviewEnabled == true
        view.getChatStatusText()?.let { view.setHeaderText(it) }
    }

    fun stop() {
        typingTimerTask?.cancel()
        typingTimerTask = null
    }

    fun setDataSource(dataSource: ChatDataSource?) {
        if (dataSource == null) view.clearChatDataSource() else view.setChatDataSource(dataSource)
    }

    fun onChatUpdated(chat: Chat) {
        this.chat = chat
        chatPreviewAvailable = chatOptions?.isPreviewEnabled == true
    }

    fun endChat(by: String) {
        view.setEndChatEnabled(false)
        interactor.notifyChatEnded(by)
        if (!interactor.requestEndChat()) {
            view.finish()
        }
    }

    /** Back to the main screen for another chat. */
    fun startNewChat(closeChat: Boolean) {
        view.openUjetActivity()
        if (closeChat) view.finish()
    }

    fun setResumeChatVisible(visible: Boolean) = view.setResumeChatVisible(visible)

    fun sendQuickReply(title: String) {
        interactor.sendChatMessage(title)
    }

    override fun close() {
        val rating = localRepository.rateRepository
        if (rating.rate == null || !rating.isRatable) {
            view.finish()
            return
        }
        useCaseHandler.execute(getCompany, GetCompanyUseCase.RequestValues(false, true), object : UseCase.UseCaseCallback<Company> {
            override fun onSuccess(response: Company) = if (response.isSurveyEnabled) view.openSurvey(false) else view.openCsat(false)

            override fun onError() = view.openCsat(false)
        })
    }

    override fun showUnsupportedError(message: String) = view.showMessage(message)

    override fun showConnectError(message: String) = view.showMessage(message)

    /** A 409 with the company's message: the menu is after hours. */
    override fun showError(errorCode: Int, errorMessage: String?) {
        if (errorCode == 409 && !errorMessage.isNullOrEmpty()) {
            afterHoursShown = true
            view.setAfterHoursVisible(true, errorMessage)
        } else {
            view.showConnectFailError()
        }
    }

    override fun showConfiguration(configuration: ChatConfiguration?, chat: Chat) {
        chatOptions = configuration
        chatPreviewAvailable = configuration?.isPreviewEnabled == true
    }

    override fun onChatConnected() {
        view.setChatInputVisible(true)
        view.setEndChatEnabled(true)
    }

    override fun setConnected(connected: Boolean) = view.setSendPhotoEnabled(connected)

    override fun showConnected(chat: Chat) = view.setSendPhotoEnabled(true)

    override fun showDisconnected(chat: Chat) = view.setSendPhotoEnabled(false)

    override fun showTyping() = setTyping(true)

    override fun hideTyping() = setTyping(false)

    private fun setTyping(visible: Boolean) {
        view.setTypingIndicator(visible)
        view.refreshChatList()
    }

    override fun showQueued(chat: Chat) = showWaiting(chat, null)

    /** Waiting for an agent ([agent], when one was named): the server's status text, else ours. */
    override fun showWaiting(chat: Chat, agent: Agent?) {
        this.chat = chat
        val text = chat.getStatusText()
            ?: agent?.displayName?.let { context.getString(R.string.ujet_chat_connecting_to, it) }
            ?: context.getString(R.string.ujet_chat_queued)
        view.saveChatStatusText(text)
        view.setHeaderText(text)
        view.setChatInputVisible(true)
        view.setEndChatEnabled(true)
        view.setEscalateEnabled(false)
    }

    override fun showAssigned(chat: Chat, agent: Agent?) {
        this.chat = chat
        val name = (agent ?: chat.virtualAgent)?.displayName
        if (name != null) {
            showAgent(name, (agent ?: chat.virtualAgent)?.avatarUrl)
        }
        view.setChatInputVisible(true)
        view.setEndChatEnabled(true)
        view.setEscalateEnabled(chat.statusEnum == ChatStatus.VaAssigned)
    }

    private fun showAgent(name: String, avatarUrl: String?) {
        val text = context.getString(R.string.ujet_chat_title_connected, name)
        view.setAgentName(name)
        view.setAvatar(avatarUrl)
        view.saveChatStatusText(text)
        view.setHeaderText(text)
    }

    override fun showEnded(chat: Chat, agent: Agent?) {
        this.chat = chat
        view.clearChatStatusText()
        view.setHeaderText(context.getString(R.string.ujet_chat_notification_ended))
        view.setChatInputVisible(false)
        view.setSendPhotoEnabled(false)
        view.setEscalateEnabled(false)
        view.setEndChatEnabled(false)
        view.setTypingIndicator(false)
    }

    override fun showRestoredAgent(chat: Chat, agent: Agent) {
        agent.displayName?.let { showAgent(it, agent.avatarUrl) }
    }

    override fun showMessages(vararg messages: ChatMessage) {
        view.refreshChatList()
        view.scrollToBottom()
    }

    override fun showNetworkDisconnected() = view.showConnectivityDialog()

    override fun showNetworkReconnected() = view.showConnectivityDialogIfVisible()

    override fun fragmentManager(): FragmentManager? = if (view.isFragmentAdded()) view.provideFragmentManager() else null

    override fun cobrowseScreen(): CobrowseScreen? = null

    override fun rootView(): View? = view.getCobrowseButtonView()?.rootView

    override fun refreshView() = view.refreshChatList()

    /** The chat this screen shows, as far as it knows. */
    fun currentChat(): Chat? = chat
}

/** The end user stopped typing: the transport is told. */
class ChatTypingTimerTask(private val presenter: ChatPresenter) : TimerTask() {
    override fun run() = MainLooper.post { presenter.interactor.sendTypingStopped() }
}

/** The chat's menu was found again: the resumed chat waits in the queue again. */
class ResumeChatCallback(private val presenter: ChatPresenter) : UseCase.UseCaseCallback<GetSelectedMenuIdUseCase.ResponseValue> {
    override fun onSuccess(response: GetSelectedMenuIdUseCase.ResponseValue) {
        presenter.interactor.sendQueuedChat()
    }

    override fun onError() = presenter.view.showConnectFailError()
}

/**
 * The end user chose email over waiting for an agent: the SDK's email screen when the company has
 * in-app email, else the device's mail app to the company's address.
 */
class DeflectToEmailCallback(private val presenter: ChatPresenter, private val button: DeflectToEmailButton) :
    UseCase.UseCaseCallback<Company> {
    override fun onSuccess(response: Company) {
        if (response.isInAppEmailEnabled) {
            presenter.view.deflectToEmail(button.deflectionType, button.escalationId)
        } else {
            presenter.view.sendEmailTranscript(response.supportEmail, presenter.currentChat()?.id?.toString(), button.deflectionType)
        }
    }

    override fun onError() = presenter.view.showConnectFailError()
}
