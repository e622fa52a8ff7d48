/*
 * Forwards each level of the module manager's Logger to Logger2's matching method, passing message
 * and arguments through unchanged.
 */
package co.lorbemex.android

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

/** The call transports' log, written to the SDK's log. */
object CallTransportLogger : Logger {
    override fun e(message: String, vararg args: Any?) = Logger2.error(message, *args)

    override fun w(message: String, vararg args: Any?) = Logger2.warn(message, *args)

    /**
     * Formats the message with args only when some are given, then logs it and the exception as
     * the two values of "%s: %s"; a null message stays null.
     */
    override fun e(exception: Exception, message: String?, vararg args: Any?) = Logger2.error("%s: %s", if (args.isEmpty()) message else message?.format(*args), exception)

    override fun w(exception: Exception, message: String?, vararg args: Any?) = Logger2.warn("%s: %s", if (args.isEmpty()) message else message?.format(*args), exception)

    override fun d(message: String, vararg args: Any?) = Logger2.debug(message, *args)

    override fun i(message: String, vararg args: Any?) = Logger2.info(message, *args)

    override fun v(message: String, vararg args: Any?) = Logger2.verbose(message, *args)
}
