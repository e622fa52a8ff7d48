package co.lorbemex.android

import android.util.Log

/** The SDK's log: lines below [logLevel] (an android.util.Log priority) are dropped. */
object Logger2 {
    @JvmField
    var logWriter: LogWriter? = null

    @JvmField
    var logLevel: Int = Log.INFO

    @JvmStatic
    fun logDebug(message: String) = log(Log.DEBUG, message)

    @JvmStatic
    fun logInfo(message: String) = log(Log.INFO, message)

    @JvmStatic
    fun logMessage(message: String) = log(Log.INFO, message)

    @JvmStatic
    fun logWarning(message: String) = log(Log.WARN, message)

    private fun log(priority: Int, message: String) {
        if (priority >= logLevel) {
            logWriter?.write(priority, message)
        }
    }
}
