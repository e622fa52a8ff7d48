package co.lorbemex.android.modulemanager.entrypoints.call

/**
 * Sealed, so a when over these states can be exhaustive without an else branch.
 */
sealed class CallTransportState {

    object Disconnected : CallTransportState()

    object Connecting : CallTransportState()

    object Connected : CallTransportState()

    /**
     * Describes an error that occurred on a call transport.
     */
    data class Error(val failureReason: FailureReason) : CallTransportState()

    /**
     * Describes a failure that occurred in a call transport.
     */
    data class Failed(val failureReason: FailureReason) : CallTransportState()
}
