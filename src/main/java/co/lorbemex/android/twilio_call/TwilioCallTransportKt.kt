/*
 * Maps Twilio call error codes to the module manager's FailureReason categories, which getState()
 * uses for the Failed state.
 */
@file:JvmName("TwilioCallTransportKt")

package co.lorbemex.android.twilio_call

import co.lorbemex.android.modulemanager.entrypoints.call.FailureReason

/**
 * Any code not listed, such as 31004, maps to UNKNOWN_FAILURE.
 */
internal fun Int.toFailureReason(): FailureReason {
    return when (this) {
        31000, 31001, 31002, 31003 -> FailureReason.GENERIC_FAILURE
        31005 -> FailureReason.CONNECTION_FAILURE
        31009 -> FailureReason.TRANSPORT_FAILURE
        else -> FailureReason.UNKNOWN_FAILURE
    }
}
