/*
 * Reports from the call service to the call screen. CallPresenter implements them and sends most
 * reports that carry a Call through updateCall, which picks what to show from the call's status.
 */
package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.commons.domain.agent.Agent

/** The call screen (its presenter) as the call service reports to it. */
interface CallStatusListener {
    fun provideFragmentManager(): FragmentManager?

    fun providePopupContainer(): PopupContainer?

    fun provideView(): View?

    fun onSessionFinished()

    fun onMuteChanged(isMuted: Boolean)

    fun onSpeakerChanged(isOn: Boolean)

    fun showError(message: String)

    fun onCallEscalating(call: Call)

    fun onCallQueued(call: Call)

    fun onCallAssigned(call: Call)

    fun onCallConnecting(call: Call)

    fun onCallSwitching(call: Call)

    fun onCallConnected(call: Call, agent: Agent)

    fun onCallFailed(call: Call)

    fun onCallFinished(call: Call)

    fun onCallRecovered(call: Call)

    fun onVoicemailConnecting(call: Call)

    fun onVoicemailRecording(call: Call)

    fun onVoicemailRecorded(call: Call)

    fun onCallTransferred(call: Call, agent: Agent)

    fun onNetworkDisconnected()

    fun onNetworkReconnected()

    fun onCallEnded()

    fun onCallAction(action: CallAction, call: Call)

    /**
     * In CallPresenter, a twilioErrorCode of 409 with a non-empty message shows that message in an
     * alert; anything else shows the connect failure and closes the screen.
     */
    fun onCallError(errorCode: String, twilioErrorCode: Int, twilioErrorMessage: String?)

    fun showUnsupportedMessage(message: String)
}
