package co.lorbemex.android

import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.internal.UjetInternal

/** Hands the SDK's errors (UjetErrorCode codes) to the host's UjetErrorListener, on the main thread. */
class ErrorNotifier {
    fun notifyError(errorCode: Int) {
        Logger2.warn("Error %d", errorCode)
        MainLooper.post { UjetInternal.getUjetErrorListener()?.onError(errorCode) }
    }
}
