package co.lorbemex.android

/** Why a call ended, as the back end names it (fail_reason), with the code of its error. */
enum class CallEndReason(val reason: String, val errorCode: Int) {
    EndUserPhoneDenied("end_user_phone_denied", 41001),
    VoipNexmoError("voip_nexmo_error", 42001),
    VoipTwilioError("voip_twilio_error", 43001),
    EndUserCanceled("end_user_canceled", 51001),
    EndUserAbandoned("end_user_abandoned", 51002),
    EndUserRejected("end_user_rejected", 51003);

    companion object {
        @JvmStatic
        fun fromReason(reason: String?): CallEndReason? = values().find { it.reason == reason }
    }
}
