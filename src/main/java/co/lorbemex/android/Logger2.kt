/*
 * Sends the SDK's log calls through one level check to the shared LogWriter. Each helper picks an
 * android.util.Log priority and, for the format variants, fills in the message first. log then
 * drops anything below logLevel and passes the rest to logWriter; while logWriter is unset,
 * nothing is written.
 */
package co.lorbemex.android

import android.util.Log
import java.util.Locale

/** The SDK's log: lines below [logLevel] (an android.util.Log priority) are dropped. */
object Logger2 {
    /**
     * Until this is set, every line is dropped, whatever its priority.
     */
    @JvmField
    var logWriter: LogWriter? = null

    /**
     * With the default INFO (4), debug (3) and verbose (2) lines are dropped.
     */
    @JvmField
    var logLevel: Int = Log.INFO

    /** Told of the errors reported with their throwable (UjetRestoreActivity). */
    @JvmField
    var errorHandler: UjetErrorHandler? = null

    @JvmStatic
    fun log(message: String) = log(Log.INFO, message)

    /**
     * The throwable is appended through its toString, so no stack trace is written.
     */
    @JvmStatic
    fun debug(throwable: Throwable, format: String, vararg args: Any?) = log(Log.DEBUG, format(format, args) + ": " + throwable)

    @JvmStatic
    fun error(throwable: Throwable, message: String) = log(Log.ERROR, "$message: $throwable")

    @JvmStatic
    fun logDebug(message: String) = log(Log.DEBUG, message)

    @JvmStatic
    fun logInfo(message: String) = log(Log.INFO, message)

    @JvmStatic
    fun logMessage(message: String) = log(Log.INFO, message)

    @JvmStatic
    fun logWarning(message: String) = log(Log.WARN, message)

    /** [format] is filled with [args] (String.format) when any are given. */
    @JvmStatic
    fun debug(format: String, vararg args: Any?) = log(Log.DEBUG, format(format, args))

    @JvmStatic
    fun info(format: String, vararg args: Any?) = log(Log.INFO, format(format, args))

    @JvmStatic
    fun warn(format: String, vararg args: Any?) = log(Log.WARN, format(format, args))

    /**
     * With no args the text is kept as it is, so any % in it is not read; with args, the English
     * locale formats numbers the same way on every device.
     */
    private fun format(format: String, args: Array<out Any?>) =
        if (args.isEmpty()) format else String.format(Locale.ENGLISH, format, *args)

    private fun log(priority: Int, message: String) {
        if (priority >= logLevel) {
            logWriter?.write(priority, message)
        }
    }

    /**
     * A null format is logged as the text "null".
     */
    @JvmStatic
    fun verbose(format: Any?, vararg args: Any?) = log(Log.VERBOSE, format(format.toString(), args))

    @JvmStatic
    fun notice(format: String, vararg args: Any?) = log(Log.INFO, format(format, args))

    @JvmStatic
    fun error(format: String, vararg args: Any?) = log(Log.ERROR, format(format, args))
}
