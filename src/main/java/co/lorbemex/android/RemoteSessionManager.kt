package co.lorbemex.android

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope

/**
 * The call service's session with the host app and the remote side: while started it passes the
 * host's disconnect request (Ujet.disconnect's broadcast) to the call service, and it knows the
 * connected call.
 */
object RemoteSessionManager {
    private var host: HostListener? = null
    private var context: Context? = null

    /** The call connected in this session, if any. */
    var connectedCall: Call? = null
        private set

    private val disconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            host?.onDisconnectRequested()
        }
    }

    fun start(service: Service, scope: CoroutineScope, host: HostListener, uploadListener: MediaUploader.UploadListener) {
        release()
        this.host = host
        context = service.applicationContext.also {
            LocalBroadcastManager.getInstance(it).registerReceiver(disconnectReceiver, IntentFilter(END_COMMUNICATION))
        }
    }

    fun onCallConnected(call: Call) {
        connectedCall = call
    }

    fun onCallEnded() {
        connectedCall = null
    }

    /** Ends the remote session; the host is told. */
    fun endSession() {
        if (connectedCall != null) {
            connectedCall = null
            host?.onRemoteSessionEnded()
        }
    }

    fun release() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(disconnectReceiver) }
        context = null
        host = null
    }

    /** The broadcast Ujet.disconnect sends. */
    const val END_COMMUNICATION = "co.lorbemex.broadcast.end_communication"
}
