package co.lorbemex.android

/** What the call screen shows of the call in progress; the call service keeps it. */
class InCallState(val agentCache: AgentCache) {
    /** elapsedRealtime when the agent connected, 0 until then. */
    var connectedAt: Long = 0L
    var isCallEnded: Boolean = false
    var isEscalating: Boolean = false
    var isMuted: Boolean = false
    var isSpeakerOn: Boolean = false
}
