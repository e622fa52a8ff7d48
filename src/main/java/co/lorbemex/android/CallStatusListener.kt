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

    fun onCallEscalating(call: Call2)

    fun onCallQueued(call: Call2)

    fun onCallAssigned(call: Call2)

    fun onCallConnecting(call: Call2)

    fun onCallSwitching(call: Call2)

    fun onCallConnected(call: Call2, agent: Agent)

    fun onCallFailed(call: Call2)

    fun onCallFinished(call: Call2)

    fun onCallRecovered(call: Call2)

    fun onVoicemailConnecting(call: Call2)

    fun onVoicemailRecording(call: Call2)

    fun onVoicemailRecorded(call: Call2)

    fun onCallTransferred(call: Call2, agent: Agent)

    fun onNetworkDisconnected()

    fun onNetworkReconnected()

    fun onCallEnded()

    fun onCallAction(action: CallAction, call: Call2)

    fun onCallError(errorCode: String, twilioErrorCode: Int, twilioErrorMessage: String?)

    fun showUnsupportedMessage(message: String)
}
