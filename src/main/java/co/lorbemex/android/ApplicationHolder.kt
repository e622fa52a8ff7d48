package co.lorbemex.android

import android.app.Application
import java.lang.ref.WeakReference

/**
 * Holds the Application given to init without keeping it alive, and stands for it as the
 * UjetRequestListener (init checked that it is one).
 */
class ApplicationHolder(application: Application) : UjetRequestListener {
    private val reference = WeakReference(application)

    fun getApplication(): Application? = reference.get()

    override fun onSignPayloadRequest(payload: Map<String, Any>, tokenCallback: UjetRequestListener.TokenCallback) {
        val listener = getApplication() as? UjetRequestListener
        if (listener == null) {
            tokenCallback.onToken(null)
        } else {
            listener.onSignPayloadRequest(payload, tokenCallback)
        }
    }
}
