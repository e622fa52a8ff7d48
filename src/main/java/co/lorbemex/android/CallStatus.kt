package co.lorbemex.android

/** A call's status, and its form on the wire. */
enum class CallStatus(val statusString: String) {
    VaQueued("queued"),
    VaAssigned("va_assigned"),
    Assigned("assigned"),
    Connecting("connecting"),
    Switching("switching"),
    Connected("connected"),
    Recovered("recovered"),
    Error("failed"),
    Finished("finished"),
    VaRegistered("va_registered"),
    VAOffHours("va_off_hours"),
    EscalationOffHours("escalation_off_hours"),
    Voicemail("voicemail"),
    CallAccepted("call_accepted"),
    CallDeclined("call_declined");

    /** Whether an agent is on the call, so its VoIP leg may connect. */
    fun canConnectVoip(): Boolean = this == Assigned || this == Connecting || this == Switching || this == Connected || this == Recovered

    val isEnded: Boolean
        get() = this == Finished || this == Error

    companion object {
        @JvmStatic
        fun fromString(status: String?): CallStatus? = values().find { it.statusString == status }
    }
}
