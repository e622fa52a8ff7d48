/*
 * startCall or loadCall stores the loaded call in currentCall and arms a single poll runnable on a
 * main-looper handler, which re-arms itself after every read; finishCallFor cancels it for the
 * current call. isStarted, isReleased and the call id decide whether a late answer still counts,
 * so a poll answer for a replaced call is dropped.
 */
package co.lorbemex.android

import android.os.Handler
import android.os.Looper
import co.lorbemex.android.modulemanager.EntryPointFactory

/**
 * Runs one call on the back end: creates or loads it, reads it again every few seconds while
 * updates are enabled, and finishes it. [listener] hears each state of the call on the main thread,
 * and [Listener.onCallEnded] once the call is over.
 */
class CallController(private val apiManager: ApiManager, private val interactor: CallInteractor) {
    var listener: Listener? = null
    /**
     * Only read here; once true, load answers and poll updates are ignored and no further poll is
     * scheduled.
     */
    var isReleased: Boolean = false
    var isStarted: Boolean = false
    var currentCall: Call? = null
        private set

    private var updatesEnabled = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance, so removeCallbacks in schedulePoll always cancels the pending read
     * before a new one is posted.
     */
    private val poll = Runnable { refreshCall() }

    fun setUpdatesEnabled(enabled: Boolean) {
        updatesEnabled = enabled
        // Enabling posts the first read 3 s later if a call is loaded; disabling cancels the
        // pending one.
        schedulePoll()
    }

    /** Creates a call for [menuId]; a voicemail call when [voicemailReason] is given. */
    fun startCall(menuId: Int, voicemailReason: String?, recordingPermissionStatus: String) {
        // Without a call entry point the listener hears onVoipLibraryNotFound and isStarted stays
        // unchanged.
        if (!EntryPointFactory.hasCallEntryPoint()) {
            listener?.onVoipLibraryNotFound()
            return
        }
        isStarted = true
        interactor.createCall(menuId, voicemailReason, recordingPermissionStatus, LoadCallback())
    }

    /** Takes over the existing call [callId]. */
    fun loadCall(callId: Int) {
        isStarted = true
        interactor.fetchCall(callId, LoadCallback())
    }

    /** Reads the current call now. */
    fun refreshCall() {
        val call = currentCall ?: return
        interactor.fetchCall(call.id, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                response.body?.let { update(it) }
                // Rescheduling on both success and failure keeps the chain going; only
                // schedulePoll's checks end it.
                schedulePoll()
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) = schedulePoll()
        })
    }

    fun finishCall(reason: CallEndReason?, description: String?) {
        // A call whose status is unknown (null) counts as not ended and is finished.
        currentCall?.takeIf { it.status?.isEnded != true }?.let { finishCallFor(it, reason, description) }
    }

    /** Finishes [call] on the back end; the listener hears that it ended. */
    fun finishCallFor(call: Call, reason: CallEndReason?, description: String?) {
        // Finishing another call leaves polling of the current one running.
        if (call.id == currentCall?.id) {
            isStarted = false
            handler.removeCallbacks(poll)
        }
        interactor.finishCall(call, reason, description, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) = ended(response.body ?: call)

            // On failure the locally held call is reported, so the listener hears the end either
            // way.
            override fun onFailure(httpRequest: ApiRequest, exception: Exception) = ended(call)

            private fun ended(finished: Call) {
                if (finished.id == currentCall?.id) currentCall = finished
                listener?.onCallEnded(finished, reason, description)
            }
        })
    }

    private fun update(call: Call) {
        // Example: with currentCall id 7, a late answer for call 5 is dropped; so are answers
        // after finishing or release.
        if (isReleased || !isStarted || call.id != currentCall?.id) return
        currentCall = call
        listener?.onCallUpdated(call)
        if (call.status?.isEnded == true) {
            // Clearing isStarted stops polling, since schedulePoll requires it.
            isStarted = false
            listener?.onCallEnded(call, CallEndReason.fromReason(call.failReason), null)
        }
    }

    private fun schedulePoll() {
        handler.removeCallbacks(poll)
        if (updatesEnabled && isStarted && !isReleased && currentCall != null) {
            handler.postDelayed(poll, POLL_INTERVAL_MILLIS)
        }
    }

    private inner class LoadCallback : EscalationUpdateCallback<Call>() {
        override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
            val call = response.body
            when {
                // After release the answer is ignored and nothing is reported.
                isReleased -> Unit
                call != null -> {
                    currentCall = call
                    listener?.onCallCreated(call)
                    schedulePoll()
                }
                // HTTP 422 is treated as the call not being supported rather than as a failure.
                response.statusCode == 422 -> {
                    isStarted = false
                    listener?.onNotSupported()
                }
                else -> failed("The back end answered HTTP ${response.statusCode}", response.statusCode)
            }
        }

        /**
         * Transport errors carry code 0; the exception text goes as the third argument.
         */
        override fun onFailure(httpRequest: ApiRequest, exception: Exception) = failed(exception.toString(), 0)

        private fun failed(message: String, code: Int) {
            isStarted = false
            if (!isReleased) listener?.onCallFailed("Call not started", code, message)
        }
    }

    interface Listener {
        fun onCallCreated(call: Call)

        fun onCallUpdated(call: Call)

        fun onCallEnded(call: Call?, reason: CallEndReason?, description: String?)

        fun onCallAction(action: CallAction, call: Call)

        fun onCallFailed(errorCode: String, twilioErrorCode: Int, twilioErrorMessage: String?)

        fun onNotSupported()

        fun onVoipLibraryNotFound()
    }

    private companion object {
        const val POLL_INTERVAL_MILLIS = 3000L
    }
}
