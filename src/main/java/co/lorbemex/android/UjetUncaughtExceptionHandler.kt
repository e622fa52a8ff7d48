package co.lorbemex.android

import android.app.Application
import android.util.Log

/**
 * Installed by init when the option asks for it: writes the crash to the SDK's log, then hands it
 * on to the handler it wraps.
 */
class UjetUncaughtExceptionHandler(
    private val application: Application,
    @JvmField val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("UJET", "Uncaught exception in ${application.packageName} (${thread.name})", throwable)
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
