package co.lorbemex.android

import android.app.Application
import android.util.Log
import co.lorbemex.android.activity.UjetRestoreActivity
import co.lorbemex.android.internal.UjetInternal

/**
 * Installed by init when the option asks for it: writes the crash to the SDK's log, opens the restore
 * route of what was running (the call, the chat, the in-app IVR, else back to the host), then hands
 * the crash on to the handler it wraps.
 */
class UjetUncaughtExceptionHandler(
    private val application: Application,
    @JvmField val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val message = "Uncaught exception in ${application.packageName} (${thread.name})"
        Log.e("UJET", message, throwable)
        val type = when (UjetInternal.getStatus()) {
            UjetStatus.InVoiceCall -> 1
            UjetStatus.InChat -> 2
            UjetStatus.InPstnCall -> 3
            else -> 4
        }
        try {
            UjetRestoreActivity.startRestore(application, message, throwable, type)
        } finally {
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
