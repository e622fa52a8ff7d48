/*
 * Builds the logging-only call transport. Every creation argument except the logger is ignored,
 * and the transport type and version are reported as fixed strings.
 */
package co.lorbemex.android.modulemanager.entrypoints.call

import android.content.Context
import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/**
 * Default transport that returns an instance of [DefaultCallTransport].
 */
internal object DefaultCallTransportFactory : CallTransportFactory {

    /**
     * Fixed identifier returned by getTransportType for transports built here.
     */
    private const val TRANSPORT_TYPE = "default_call"
    private const val TRANSPORT_VERSION = "N/A"

    override fun createCallTransport(context: Context,
                                     transportId: String?,
                                     priority: Int,
                                     timeout: Int,
                                     callTransportListener: CallTransportListener,
                                     callAccessTokenFetcher: CallAccessTokenFetcher,
                                     logger: Logger): DefaultCallTransport {
        // Context, transportId, priority, timeout, listener and token fetcher go unused, so the
        // listener never receives any state change.
        return DefaultCallTransport(logger)
    }

    override fun getTransportType(): String
        = TRANSPORT_TYPE

    override fun getTransportVersion(): String
        = TRANSPORT_VERSION
}
