package co.lorbemex.android

/** What the call screen shows of the call in progress; the call service keeps it. */
open class InCallState(val agentCache: AgentCache) {
    /** elapsedRealtime when the agent connected, 0 until then. */
    open var connectedAt: Long = 0L
    open var isCallEnded: Boolean = false
    open var isEscalating: Boolean = false
    open var isMuted: Boolean = false
    open var isSpeakerOn: Boolean = false

    /** Whether the call screen shows the deflection dialog (the screen's own flag). */
    var isDeflectionShowing: Boolean = false

    /** The call screen's view of [state]: it reads the service's values as they change, and changes none. */
    inner class UnmodifiableInCallState(private val state: InCallState) : InCallState(state.agentCache) {
        override var connectedAt: Long
            get() = state.connectedAt
            set(_) = Unit
        override var isCallEnded: Boolean
            get() = state.isCallEnded
            set(_) = Unit
        override var isEscalating: Boolean
            get() = state.isEscalating
            set(_) = Unit
        override var isMuted: Boolean
            get() = state.isMuted
            set(_) = Unit
        override var isSpeakerOn: Boolean
            get() = state.isSpeakerOn
            set(_) = Unit
    }
}
