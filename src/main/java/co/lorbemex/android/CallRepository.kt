package co.lorbemex.android

/** The call the main screen was opened for (a deep link or a PSTN call id) until it is handed on. */
class CallRepository {
    var callId: Int? = null
    /** True for a deep link, false for a PSTN call id. */
    var fromDeepLink: Boolean? = null
}
