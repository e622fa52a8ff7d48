package co.lorbemex.android.clean.entity.inappivrcall

/** What the in-app IVR call service is started for: the call on the back end. */
class InAppIvrCallArgs(private val callId: Int) {
    fun getCallId(): Int = callId
}
