/*
 * Creates TwilioCallTransport instances for the module manager and reports a fixed transport type
 * together with the Twilio Voice SDK version. As an object it is a single shared instance, so the
 * type and version are computed once and reused, while each createCallTransport call returns a
 * fresh transport bound to one call ID.
 */
package co.lorbemex.android.twilio_call

import android.content.Context
import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransport
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportListener
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import com.twilio.voice.Voice

internal object TwilioCallTransportFactory : CallTransportFactory {

    private val transportType = "voip_provider_twilio"
    /**
     * Read from the SDK once, when the object is first initialised.
     */
    private val transportVersion: String = Voice.getVersion()

    override fun createCallTransport(
        context: Context,
        callReferenceId: String,
        callId: Int,
        callType: Int,
        callTransportListener: CallTransportListener,
        callAccessTokenFetcher: CallAccessTokenFetcher,
        logger: Logger
    ): CallTransport {
        return TwilioCallTransport(context, callId, callTransportListener, callAccessTokenFetcher, logger)
    }

    override fun getTransportType(): String {
        return transportType
    }

    override fun getTransportVersion(): String {
        return transportVersion
    }
}
