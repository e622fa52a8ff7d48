/*
 * Declares what the in-call screen must do for CallPresenter: show the call's state (timer, agent,
 * waiting, transfer, voicemail, controls), reflect the mute, speaker, escalate and cobrowse
 * toggles, and open the next screens and dialogs (survey, CSAT, deflection, email, IVR, schedule
 * picker), or finish. The interface keeps no state and sets no call order; the presenter decides
 * when each method runs.
 */
package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.data.model.CallDeflection

/** The in-call screen as [CallPresenter] drives it. */
interface InCallView {
    fun getParentManager(): FragmentManager
    fun createCobrowseSession(): CobrowseController?
    fun getCobrowseButton(): View?
    fun isFragmentAdded(): Boolean
    fun hideCallTimer()
    fun stopCallTimer()

    /** [base] is on SystemClock.elapsedRealtime, as a Chronometer's. */
    fun startCallTimer(base: Long)
    fun showVoicemailState()
    fun hideVoicemailView()
    fun showCancelCallButton()
    fun openUjetActivity()
    fun showSurveyScreen()
    fun showCsatScreen()
    /**
     * customerEmail may be null; menuPath is always given.
     */
    fun sendEmail(customerEmail: String?, menuPath: String)
    fun setEscalateVisible(visible: Boolean)
    fun setEscalateEnabled(enabled: Boolean)
    fun showErrorDialog(message: String)
    fun handleBiometrics(biometrics: BiometricsVerification)
    fun handleSmartAction(smartActionRequestType: MediaType)
    fun setMuteSelected(selected: Boolean)
    fun setSpeakerSelected(selected: Boolean)
    fun showInTransfer()
    /**
     * Takes a non-null name, so the caller must have one before calling; this differs from the
     * in-app IVR screen's setAgentName.
     */
    fun showAgentName(agentName: String)
    fun showVirtualAgentEscalation()
    fun showConnectFailure()
    fun updateWaitingState(showWaitDescription: Boolean)
    fun setCobrowseEnabled(enabled: Boolean)
    /**
     * Reports the recording permission as a string, not a boolean.
     */
    fun getRecordingPermissionStatus(): String
    /**
     * menuId names the menu whose deflection options are shown.
     */
    fun showCallDeflection(menuId: Int, callDeflection: CallDeflection)
    fun dismissCallDeflection()
    fun showScheduleTimePicker()
    fun startEmailFlow()
    fun startIvrCall(phoneNumber: String)
    fun finish()
    fun finishActivity()
    fun showConnectivityDialog()
    fun showConnectivityDialogIfNeeded()
    fun showToast(message: String)
    fun isAfterHourPending(): Boolean
    fun loadAvatar(avatarUrl: String)
    fun endCallWithVoicemail(menuId: Int, voicemailReason: String)
    fun showCallControls()
}
