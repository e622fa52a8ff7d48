/*
 * Adapts one Twilio Voice call to the module manager's CallTransport contract, acting as both the
 * transport and the SDK's Call.Listener. connect() marks the transport as wanted, fetches an
 * access token through the injected fetcher and then opens a Twilio call whose events come back to
 * this object. Lifecycle events recompute a CallTransportState from shouldBeConnected, the live
 * call's state and the last error code, and report it to the listener. disconnect() is the single
 * teardown path: SDK connect failures, SDK disconnects and token failures all funnel into it.
 */
package co.lorbemex.android.twilio_call

import android.content.Context
import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransport
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportListener
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportState
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.ConnectOptions
import com.twilio.voice.LogLevel
import com.twilio.voice.Voice

internal class TwilioCallTransport(
    private val context: Context,
    private val callId: Int,
    private val callTransportListener: CallTransportListener,
    private val callAccessTokenFetcher: CallAccessTokenFetcher,
    private val logger: Logger
) : CallTransport, Call.Listener {

    /**
     * Null until a token arrives and Voice.connect returns, and reset to null on disconnect, so
     * mute and disconnect before then only update flags.
     */
    private var twilioCall: Call? = null

    /**
     * Twilio error code from the latest onConnectFailure, cleared by connect() so a new attempt
     * starts without a failure.
     */
    private var errorCode: Int? = null
    private var isFetchingAuthToken = false
    /**
     * Incremented per token request so a late response from an earlier connect can be recognised
     * and dropped.
     */
    private var tokenRequestId = 0
    /**
     * True from connect() until disconnect(); it guards both methods against repeated calls and
     * decides the Disconnected state.
     */
    private var shouldBeConnected = false
    /**
     * Remembered so a mute requested before the Twilio call exists is applied when the call is
     * created.
     */
    private var isMuted = false

    init {
        // Sets the SDK-wide Voice log level each time a transport is constructed.
        Voice.setLogLevel(LogLevel.WARNING)
    }

    override fun connect() {
        if (shouldBeConnected) {
            logger.w("TwilioCallTransport.connect() called before previous call was disconnected")
            return
        }

        shouldBeConnected = true
        errorCode = null

        // A null token or a fetch error ends in disconnect(), which resets the flags and notifies
        // the listener.
        fetchAccessToken(
            onSuccess = { accessToken ->
                createTwilioCall(accessToken)
            },
            onFailure = {
                disconnect()
            }
        )
    }

    override fun getState(): CallTransportState {
        // Latest error code received in onConnectFailure
        val errorCode = errorCode

        // Order matters: a wanted transport whose call is CONNECTED reports Connected even if
        // errorCode is set, and an error shows as Failed only while shouldBeConnected is still
        // true.
        return when {
            !shouldBeConnected -> CallTransportState.Disconnected
            twilioCall?.state == Call.State.CONNECTED -> CallTransportState.Connected
            errorCode != null -> CallTransportState.Failed(errorCode.toFailureReason())
            else -> CallTransportState.Connecting
        }
    }

    override fun disconnect() {
        if (!shouldBeConnected) {
            logger.w("Can't disconnect an already disconnected Twilio call")
            return
        }

        logger.i("Disconnecting Twilio call: ${twilioCall?.sid} (Ujet call ID ${callId})")

        // Flags are reset before the SDK disconnect so a later onDisconnected callback, which
        // calls back into this method, hits the guard above and only logs a warning.
        shouldBeConnected = false
        isFetchingAuthToken = false
        isMuted = false

        twilioCall?.disconnect()
        twilioCall = null

        // With shouldBeConnected now false, this always reports Disconnected.
        callTransportListener.onTransportStateChanged(getState())
    }

    override fun mute() {
        logger.i("Muting Twilio call: ${twilioCall?.sid} (Ujet call ID ${callId})")

        isMuted = true
        twilioCall?.mute(true)
    }

    override fun unMute() {
        logger.i("Un-muting Twilio call: ${twilioCall?.sid} (Ujet call ID ${callId})")

        isMuted = false
        twilioCall?.mute(false)
    }

    override fun onConnectFailure(call: Call, callException: CallException) {
        logger.i("Twilio call failed to connect: ${call.sid} (Ujet call " +
                "ID ${callId}), exception message: ${callException.message}")

        // Stored before disconnect() so the code outlives teardown until the next connect() clears
        // it.
        errorCode = callException.errorCode
        disconnect()
    }

    override fun onConnected(call: Call) {
        logger.i("Twilio call is connected: ${call.sid} (Ujet call ID ${callId})")

        callTransportListener.onTransportStateChanged(getState())
    }

    override fun onDisconnected(call: Call, e: CallException?) {
        logger.i("Twilio call disconnected: ${call.sid} (Ujet call ID ${callId})," +
                " exception message: ${e?.message}")
        disconnect()
    }

    override fun onReconnected(call: Call) {
        logger.i("Twilio call reconnected: ${call.sid} (Ujet call ID ${callId})")

        callTransportListener.onTransportStateChanged(getState())
    }

    override fun onReconnecting(call: Call, callException: CallException) {
        logger.i("Twilio call is reconnecting: ${call.sid} (Ujet call ID ${callId})," +
                " exception message: ${callException.message}")

        callTransportListener.onTransportStateChanged(getState())
    }

    override fun onRinging(call: Call) {
        logger.i("Twilio call is ringing: ${call.sid} (Ujet call ID ${callId})")
    }

    private fun fetchAccessToken(onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        // Notify the listener before the token is fetched
        callTransportListener.onTransportStateChanged(getState())

        isFetchingAuthToken = true
        val requestId = ++tokenRequestId

        callAccessTokenFetcher.fetch(
            "",
            { accessToken ->
                isFetchingAuthToken = false
                // Example: connect() takes id 1, then disconnect() and connect() take id 2; when
                // the id 1 token arrives, 1 != 2, so it is only logged and no second call is
                // created.
                if (!shouldBeConnected || requestId != tokenRequestId) {
                    logger.i("Twilio call token fetched, but transport should not be connected anymore")
                } else {
                    if (accessToken != null) onSuccess(accessToken) else onFailure()
                }
            },
            {
                isFetchingAuthToken = false
                logger.w("Failed to fetch Twilio call access token")
                onFailure()
            }
        )
    }

    private fun createTwilioCall(accessToken: String) {
        // Custom params carry the Ujet call ID as a string and a fixed from value of end_user.
        val connectOptions = ConnectOptions.Builder(accessToken)
            .params(mapOf("call_id" to callId.toString(), "from" to "end_user"))
            .build()

        logger.d("Connecting Twilio call for Ujet call ID $callId")
        // Passing this registers the transport as the call's listener, so the SDK's events arrive
        // in the callbacks above.
        val call = Voice.connect(context, connectOptions, this)
        // Applies any mute set while the token was being fetched.
        call.mute(isMuted)
        twilioCall = call
    }
}
