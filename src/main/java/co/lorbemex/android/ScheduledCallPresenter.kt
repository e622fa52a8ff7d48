package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository

/** The dialog of the end user's scheduled call as [ScheduledCallPresenter] drives it. */
interface ScheduledCallView {
    fun isAttached(): Boolean

    fun finish()

    fun showButtons()

    fun dismissNotification()

    fun onScheduleCancelled()

    fun onScheduleAborted()

    fun setTimeText(timeString: String)

    fun closeDialog()

    fun openTimePicker()
}

/**
 * The end user's scheduled call (CallSettingsStore.scheduledCallId) as the back end has it. While it is
 * to come, its time shows and it may be cancelled. A call the end user missed leads to the time picker
 * to book another time; one that is over is forgotten and reported aborted.
 */
class ScheduledCallPresenter(
    private val context: Context,
    @JvmField val view: ScheduledCallView,
    localRepository: LocalRepository,
    private val apiManager: ApiManager
) {
    /** Holds the scheduled call once it is read. */
    class CallController {
        var call: Call? = null
    }

    @JvmField
    val callController = CallController()
    private val callSettingsStore = CallSettingsStore(UjetProviders.getPreferences(context))

    fun onResume() {
        val callId = callSettingsStore.scheduledCallId
        if (callId == 0) {
            if (view.isAttached()) view.closeDialog()
            return
        }
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Get)
            .pathParameter("callId", callId)
            .build()
        apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                val call = response.body
                callController.call = call
                if (!view.isAttached()) return
                val time = parseScheduleTime(call?.scheduledAt)
                when {
                    call?.status == CallStatus.Error -> {
                        forget()
                        view.openTimePicker()
                    }
                    call == null || call.status?.isEnded == true || time == null -> {
                        forget()
                        view.onScheduleAborted()
                    }
                    else -> {
                        view.setTimeText(context.getString(R.string.ujet_scheduled_call_confirm_content, formatScheduleTimeLabel(time)))
                        view.showButtons()
                    }
                }
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
                if (view.isAttached()) view.closeDialog()
            }
        })
    }

    /** Asks the back end to call it off; the buttons stay when it refuses. */
    fun cancelSchedule() {
        val call = callController.call ?: return
        val body = mapOf("status" to CallStatus.Finished.statusString, "fail_reason" to "cancelled")
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Put)
            .pathParameter("callId", call.id)
            .body(apiManager.serializer.serialize(body))
            .build()
        apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                if (response.body == null) return
                forget()
                if (view.isAttached()) view.onScheduleCancelled()
            }
        })
    }

    private fun forget() {
        callSettingsStore.scheduledCallId = 0
    }
}

/** A call type as the call broadcasts name it, as the number the call screens compare. */
object CallTypeParser {
    /** 1 a call now, 2 a scheduled call, 3 a voicemail, 4 an in-app IVR call, 0 none of these. */
    @JvmStatic
    fun parse(callType: String?): Int = when (callType) {
        "voip" -> 1
        "scheduled" -> 2
        "voicemail" -> 3
        "in_app_ivr" -> 4
        else -> 0
    }
}
