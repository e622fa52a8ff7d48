/*
 * Implements the call transport as a no-op: each operation only writes the same debug message
 * through the injected logger, and no state is kept between calls.
 */
package co.lorbemex.android.modulemanager.entrypoints.call

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/**
 * Default call transport instance that logs a message every time something is called.
 */
internal class DefaultCallTransport(private val logger: Logger) : CallTransport {

    /**
     * Always reports Disconnected, even after connect, because nothing here tracks a connection.
     */
    override fun getState(): CallTransportState {
            logger.d(LOG_MESSAGE)
            return CallTransportState.Disconnected
        }

    override fun connect() = logger.d(LOG_MESSAGE)

    override fun disconnect() = logger.d(LOG_MESSAGE)

    override fun mute() = logger.d(LOG_MESSAGE)

    override fun unMute() = logger.d(LOG_MESSAGE)

    companion object {

        private const val LOG_MESSAGE = "This is a placeholder in case of a missing call transport dependency"

    }
}
