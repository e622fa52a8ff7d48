/*
 * Defines a leveled logging interface whose companion object also implements it by forwarding each
 * call to android.util.Log under one fixed tag. Callers can call Logger.e(...) or the other levels
 * directly, or pass Logger wherever a Logger instance is expected.
 */
package co.lorbemex.android.modulemanager.entrypoints.log

import android.util.Log

interface Logger {

    fun e(message: String, vararg args: Any?)
    fun w(message: String, vararg args: Any?)
    fun e(exception: Exception, message: String?, vararg args: Any?)
    fun w(exception: Exception, message: String?, vararg args: Any?)
    fun d(message: String, vararg args: Any?)
    fun i(message: String, vararg args: Any?)
    fun v(message: String, vararg args: Any?)

    /**
     * Because the companion itself implements Logger, the interface name can be used both as a
     * callable default and as a value of type Logger.
     */
    companion object: Logger {
        // Every level writes under this single tag, so all output from this implementation is
        // filtered together in logcat.
        private const val TAG = "Logger"

        override fun e(message: String, vararg args: Any?) {
            Log.e(TAG, message)
        }

        override fun w(message: String, vararg args: Any?) {
            Log.w(TAG, message)
        }

        // The exception overloads pass the exception to Log, which appends its stack trace; the
        // nullable message is handed to Log as it is.
        override fun e(exception: Exception, message: String?, vararg args: Any?) {
            Log.e(TAG, message, exception)
        }

        override fun w(exception: Exception, message: String?, vararg args: Any?) {
            Log.w(TAG, message, exception)
        }

        override fun d(message: String, vararg args: Any?) {
            Log.d(TAG, message)
        }

        override fun i(message: String, vararg args: Any?) {
            Log.i(TAG, message)
        }

        override fun v(message: String, vararg args: Any?) {
            Log.v(TAG, message)
        }

    }
}
