package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository

/**
 * Decides what the main screen shows each time it comes to the front: the chat or call that runs, the
 * call a deep link or PSTN call id names, the end user's scheduled call, the IVR phone-number screen
 * (for the menu the start's key names; without one the end user chooses the menu first), an unfinished
 * pre-session checklist, or else the entry screen (the menu, for a new communication).
 */
class ActivityPresenter(
    @JvmField val router: ActivityRouter,
    private val callRepository: CallRepository,
    private val localRepository: LocalRepository,
    private val argsRepository: ArgsRepository,
    private val preferencesStore: PreferencesStore,
    private val callSettingsStore: CallSettingsStore,
    private val pushEventProvider: PushEventProvider,
    callId: Int?,
    fromDeepLink: Boolean?,
    ivrMode: Boolean?,
    private val newCommState: Boolean?
) {
    var ivrMode: Boolean
        get() = callSettingsStore.ivrMode
        set(value) {
            callSettingsStore.ivrMode = value
        }

    init {
        callRepository.callId = callId
        callRepository.fromDeepLink = fromDeepLink
        ivrMode?.let { this.ivrMode = it }
        if (newCommState == true) {
            preferencesStore.selectedMenuId = 0
        }
    }

    fun updateCall(callId: Int, fromDeepLink: Boolean) {
        callRepository.callId = callId
        callRepository.fromDeepLink = fromDeepLink
    }

    fun refresh() {
        if (!router.isActive()) return
        val callId = callRepository.callId
        when {
            router.isChatServiceRunning() -> router.showChat()
            router.isCallServiceRunning() -> router.showCall()
            callId != null && callRepository.fromDeepLink == true -> {
                callRepository.callId = null
                if (!router.isIvrServiceRunning()) router.checkPermissionAndStartIvr()
            }
            callId != null -> {
                callRepository.callId = null
                router.startCallService(callId)
            }
            // a call or chat ended that the end user may rate: the company's survey, or a CSAT rating
            localRepository.rateRepository.let { it.rate != null && it.isRatable } ->
                if (Uson.getInstance().deserialize(localRepository.companySettings, Company::class.java)?.isSurveyEnabled == true) {
                    router.showSurvey()
                } else {
                    router.showCsat()
                }
            !router.isEmpty() -> Unit
            callSettingsStore.scheduledCallId != 0 -> router.showScheduledCall()
            ivrMode && UjetProviders.provideUjetContext(router as Context).menuKey != null -> router.showPhoneNumberInput()
            localRepository.ongoingPsa -> router.showPsa()
            newCommState == true -> router.showMenu(false)
            else -> router.showEntry()
        }
    }
}
