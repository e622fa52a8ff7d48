package co.lorbemex.android

import android.os.Handler
import android.os.Looper
import android.view.View
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import co.lorbemex.android.data.LocalRepository

/** The incoming-call screen as [IncomingCallPresenter] drives it. */
interface IncomingCallView {
    fun isActive(): Boolean

    fun syncRingerMode()

    fun showAgentName(agentName: String)

    fun hideAgentName()

    fun setButtonsEnabled(enabled: Boolean)

    fun clearCallState()

    fun finishCall()

    fun acceptCall(callId: Int)

    fun openScheduleTimePicker()

    fun showConnectFailed()
}

/**
 * The incoming call [callId]: the screen rings while the call waits for the end user, names its agent
 * and closes once the call is over elsewhere (the call is read again every few seconds). Accepting
 * hands the call to the call service; declining tells the back end, and a declined scheduled call
 * leads to the time picker to book another time. [callStatus] is a choice made on the notification.
 */
class IncomingCallPresenter(
    ujetContext: UjetContext,
    localRepository: LocalRepository,
    private val apiManager: ApiManager,
    private val view: IncomingCallView,
    useCaseHandler: UseCaseHandler,
    private val preferenceStore: PreferencesStore,
    private val callId: Int,
    private val callStatus: CallStatus?
) {
    /** Set once the screen is gone: answers that arrive later are dropped. */
    @JvmField
    var destroyed = false

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    private var answered = false
    private var ringing = false
    private val refresh = Runnable { refresh() }

    fun resume() {
        when {
            answered -> Unit
            callStatus == CallStatus.CallAccepted -> acceptCall()
            callStatus == CallStatus.CallDeclined -> declineCall()
            else -> {
                if (!ringing) {
                    ringing = true
                    view.syncRingerMode()
                }
                refresh()
            }
        }
    }

    private fun refresh() {
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Get)
            .pathParameter("callId", callId)
            .build()
        apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                if (destroyed || answered || !view.isActive()) return
                val call = response.body ?: return failed()
                if (call.status?.isEnded == true) {
                    view.clearCallState()
                    view.finishCall()
                    return
                }
                // A booking from this screen goes to the call's menu.
                preferenceStore.selectedMenuId = call.menuId
                call.agent?.displayName?.let { view.showAgentName(it) } ?: view.hideAgentName()
                handler.postDelayed(refresh, POLL_MILLIS)
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
                if (!destroyed && !answered && view.isActive()) failed()
            }
        })
    }

    private fun failed() {
        view.showConnectFailed()
        view.finishCall()
    }

    fun acceptCall() {
        if (answered) return
        answered = true
        handler.removeCallbacks(refresh)
        view.acceptCall(callId)
    }

    fun declineCall() {
        if (answered) return
        answered = true
        handler.removeCallbacks(refresh)
        view.setButtonsEnabled(false)
        val body = mapOf("status" to CallStatus.Finished.statusString, "fail_reason" to CallStatus.CallDeclined.statusString)
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Put)
            .pathParameter("callId", callId)
            .body(apiManager.serializer.serialize(body))
            .build()
        apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                if (destroyed) return
                view.clearCallState()
                if (response.body?.callType == "scheduled") view.openScheduleTimePicker() else view.finishCall()
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
                if (!destroyed) failed()
            }
        })
    }

    private companion object {
        const val POLL_MILLIS = 3000L
    }
}

/** The incoming-call screen's accept button. */
class AcceptClickListener(private val activity: UjetIncomingCallActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.presenter.acceptCall()
}

/** The incoming-call screen's decline button. */
class DismissClickListener(private val activity: UjetIncomingCallActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.presenter.declineCall()
}
