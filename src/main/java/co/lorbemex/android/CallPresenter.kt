package co.lorbemex.android

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.CallDeflection

/**
 * The in-call screen's presenter. While the screen is bound to the call service it is the service's
 * [CallStatusListener]: each state of the call goes to [view] (waiting, the agent and the call's timer,
 * voicemail, errors), and the end of a call that reached an agent opens the company's survey or the
 * CSAT rating. [callController] is what the screen's buttons do to the call, through the bound service.
 */
class CallPresenter(
    ujetContext: UjetContext,
    biometricsVerification: BiometricsVerification,
    @JvmField val localRepository: LocalRepository,
    @JvmField val view: InCallView,
    private val apiManager: ApiManager,
    private val serviceHolder: ServiceHolder,
    private val useCaseHandler: UseCaseHandler,
    private val getCompany: GetCompanyUseCase,
    getMenuPath: GetMenuPath,
    getMenus: GetMenus,
    private val getSelectedMenu: GetSelectedMenu
) : CallStatusListener {
    /** The service's state of the call, as the screen may read it. */
    @JvmField
    var inCallState: InCallState? = null

    /** Ujet.start named the menu, and a preferred channel skipped the channel screen. */
    @JvmField
    val launchedDirectly = ujetContext.menuKey != null

    @JvmField
    val menuBypassed = ujetContext.preferredChannel != null

    @JvmField
    val callController = CallControls()

    private var call: Call? = null
    private var noService = false
    private var deflectionOffered = false

    fun setInCallState(state: InCallState) {
        inCallState = state
        updateView()
    }

    /** No call service runs: the screen has no call to show. */
    fun clearCall() {
        call = null
        noService = true
    }

    fun onCallServiceConnected() {
        noService = false
        updateView()
    }

    fun updateView() {
        if (!view.isFragmentAdded()) return
        view.setMuteSelected(inCallState?.isMuted == true)
        view.setSpeakerSelected(inCallState?.isSpeakerOn == true)
        val call = call
        when {
            call != null -> updateCall(call)
            noService -> if (!view.isAfterHourPending()) view.finish()
            else -> view.updateWaitingState(false)
        }
    }

    /** Shows [call] as its status tells. */
    fun updateCall(call: Call) {
        this.call = call
        if (!view.isFragmentAdded()) return
        view.showCancelCallButton()
        when (call.status) {
            CallStatus.Connected, CallStatus.Recovered -> inCallState?.agentCache?.getAgent(call)?.let { showAgent(it) }
            CallStatus.Voicemail -> view.showVoicemailState()
            CallStatus.VaQueued -> {
                view.hideCallTimer()
                view.updateWaitingState(true)
                offerDeflection(call)
            }
            else -> {
                view.hideCallTimer()
                view.updateWaitingState(false)
            }
        }
    }

    private fun showAgent(agent: Agent) {
        view.showAgentName(agent.displayName.orEmpty())
        agent.avatarUrl?.let { view.loadAvatar(it) }
        inCallState?.connectedAt?.takeIf { it > 0 }?.let { view.startCallTimer(it) }
        view.showCallControls()
    }

    /** A call that waits for an agent is offered the menu's other channels once (the deflection dialog). */
    private fun offerDeflection(call: Call) {
        val state = inCallState ?: return
        if (deflectionOffered || state.isDeflectionShowing) return
        deflectionOffered = true
        useCaseHandler.execute(getSelectedMenu, GetSelectedMenu.RequestValues(false), object : UseCase.UseCaseCallback<Menu> {
            override fun onSuccess(response: Menu) {
                val voiceCall = response.channels?.voiceCallChannel
                val deflection = CallDeflection().apply {
                    isEmailEnabled = response.channels?.emailChannel?.isEnabled == true
                    isScheduledCallEnabled = voiceCall?.isCallbackEnabled == true
                    isVoicemailEnabled = voiceCall?.isVoicemailEnabled() == true
                }
                val offered = deflection.isEmailEnabled || deflection.isScheduledCallEnabled || deflection.isVoicemailEnabled
                if (offered && view.isFragmentAdded() && this@CallPresenter.call?.status == CallStatus.VaQueued) {
                    state.isDeflectionShowing = true
                    view.showCallDeflection(call.menuId, deflection)
                }
            }

            override fun onError() = Unit
        })
    }

    /** The end user left the queue for another channel ([data]: the deflection's phone number or voicemail reason). */
    fun handleDeflection(menuId: Int, type: DeflectionType, data: String?) {
        inCallState?.isDeflectionShowing = false
        when (type) {
            DeflectionType.EMAIL -> view.startEmailFlow()
            DeflectionType.SCHEDULED_CALL -> {
                callController.endCall("Deflected to a scheduled call")
                view.showScheduleTimePicker()
            }
            DeflectionType.PHONE -> {
                callController.endCall("Deflected to a phone call")
                view.startIvrCall(data.orEmpty())
            }
            DeflectionType.VOICEMAIL -> view.endCallWithVoicemail(menuId, data.orEmpty())
            DeflectionType.NONE -> Unit
        }
    }

    fun onScreenUnlocked() = updateView()

    fun onScreenUnlockCancelled() = updateView()

    /* The call service's reports */

    override fun provideFragmentManager(): FragmentManager? = if (view.isFragmentAdded()) view.getParentManager() else null

    override fun providePopupContainer(): PopupContainer? = null

    override fun provideView(): View? = (view as? Fragment)?.view

    override fun onSessionFinished() = view.setCobrowseEnabled(false)

    override fun onMuteChanged(isMuted: Boolean) = view.setMuteSelected(isMuted)

    override fun onSpeakerChanged(isOn: Boolean) = view.setSpeakerSelected(isOn)

    override fun showError(message: String) = view.showToast(message)

    override fun onCallEscalating(call: Call) {
        this.call = call
        view.setEscalateEnabled(false)
        view.showVirtualAgentEscalation()
    }

    override fun onCallQueued(call: Call) = updateCall(call)

    /** A virtual agent took the call: the end user may ask for a human one. */
    override fun onCallAssigned(call: Call) {
        updateCall(call)
        view.setEscalateVisible(true)
    }

    override fun onCallConnecting(call: Call) = updateCall(call)

    override fun onCallSwitching(call: Call) {
        this.call = call
        view.showInTransfer()
    }

    override fun onCallConnected(call: Call, agent: Agent) {
        this.call = call
        view.setEscalateVisible(false)
        showAgent(agent)
    }

    override fun onCallFailed(call: Call) {
        this.call = call
        view.stopCallTimer()
        view.showConnectFailure()
    }

    override fun onCallFinished(call: Call) {
        this.call = call
        view.stopCallTimer()
    }

    override fun onCallRecovered(call: Call) = updateCall(call)

    override fun onVoicemailConnecting(call: Call) = updateCall(call)

    override fun onVoicemailRecording(call: Call) {
        updateCall(call)
        inCallState?.connectedAt?.takeIf { it > 0 }?.let { view.startCallTimer(it) }
    }

    override fun onVoicemailRecorded(call: Call) {
        this.call = call
        view.stopCallTimer()
    }

    override fun onCallTransferred(call: Call, agent: Agent) = onCallConnected(call, agent)

    override fun onNetworkDisconnected() = view.showConnectivityDialog()

    override fun onNetworkReconnected() = view.showConnectivityDialogIfNeeded()

    /** A call that reached an agent is rated (the company's survey, else CSAT); any other just closes the screen. */
    override fun onCallEnded() {
        view.stopCallTimer()
        val rateRepository = localRepository.rateRepository
        if (rateRepository.rate == null || !rateRepository.isRatable) {
            view.finish()
            return
        }
        useCaseHandler.execute(getCompany, GetCompanyUseCase.RequestValues(false, true), object : UseCase.UseCaseCallback<Company> {
            override fun onSuccess(response: Company) = if (response.isSurveyEnabled) view.showSurveyScreen() else view.showCsatScreen()

            override fun onError() = view.showCsatScreen()
        })
    }

    override fun onCallAction(action: CallAction, call: Call) = updateCall(call)

    /** The call couldn't be made: a conflict's own message in an alert, else the connect failure, and the screen closes. */
    override fun onCallError(errorCode: String, twilioErrorCode: Int, twilioErrorMessage: String?) {
        if (twilioErrorCode == 409 && !twilioErrorMessage.isNullOrEmpty()) {
            view.showErrorDialog(twilioErrorMessage)
        } else {
            view.showConnectFailure()
            view.finish()
        }
    }

    override fun showUnsupportedMessage(message: String) {
        view.showToast(message)
        view.finish()
    }

    /** What the screen's buttons do to the call; without a bound service they do nothing (and report false). */
    inner class CallControls {
        fun toggleMute(): Boolean {
            val service = serviceHolder.service ?: return false
            service.audioState.isMuted = !service.audioState.isMuted
            service.applyMuteState()
            return true
        }

        fun toggleSpeaker(): Boolean {
            val service = serviceHolder.service ?: return false
            service.audioState.isSpeakerOn = !service.audioState.isSpeakerOn
            service.applySpeakerState()
            return true
        }

        /** Drops the call's audio. */
        fun hangUp() {
            serviceHolder.service?.callTransport?.disconnect()
        }

        fun endCall(reason: String) {
            serviceHolder.service?.endCall(CallEndReason.EndUserCanceled, reason)
        }

        /** Asks for a human agent instead of the virtual one. */
        fun escalate() {
            val call = serviceHolder.service?.callManager?.currentCall ?: return
            val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Put)
                .pathParameter("callId", call.id)
                .body(apiManager.serializer.serialize(mapOf("escalation_requested" to true)))
                .build()
            apiManager.execute(request, Call::class.java, null)
            view.setEscalateEnabled(false)
        }
    }
}
