package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.service.UjetInAppIvrCallService

/** Tells the back end whether the end user can be asked for smart actions now (the app is in front). */
class VerifiableRequest(@SerializedName("verifiable") val verifiable: Boolean)

/** The back end's answer to the in-app IVR call's smart-action request: the screen is refreshed. */
class SmartActionCallback(private val service: UjetInAppIvrCallService) : EscalationUpdateCallback<String>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<String>) {
        if (response.statusCode in 200..299) {
            service.updateUi()
        } else {
            Logger2.warn("Smart actions not requested: HTTP %d", response.statusCode)
        }
    }
}
