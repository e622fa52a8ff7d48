package co.lorbemex.android

import co.lorbemex.android.service.UjetInAppIvrCallService

/** Hands the fetched in-app IVR call to its service. */
class CallFetchCallback(private val service: UjetInAppIvrCallService) {
    fun onCallFetched(call: Call) = UjetInAppIvrCallService.handleCallFetched(service, call)
}

/** Reads the back end's answer to a call fetch. */
class CallFetchListener(private val callback: CallFetchCallback) : EscalationUpdateCallback<Call>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
        val call = response.body
        if (response.statusCode == 200 && call != null) {
            callback.onCallFetched(call)
        } else {
            Logger2.warn("Call not fetched: HTTP %d", response.statusCode)
        }
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        Logger2.warn("Call not fetched: %s", exception)
    }
}
