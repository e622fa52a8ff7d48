/*
 * Turns the system's default-network callbacks into one disconnect event and one reconnect event
 * per change. The shared isDisconnected flag lets only the first loss through, and only the first
 * return after it. Each event is posted to the main looper instead of running on the callback's
 * thread.
 */
package co.lorbemex.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import co.lorbemex.android.commons.util.MainLooper

/**
 * Watches the device's default network while registered: losing it calls [onDisconnected], getting
 * one back after a loss calls [onReconnected], both on the main thread.
 */
class NetworkMonitor(private val onDisconnected: () -> Unit, private val onReconnected: () -> Unit) {
    @Volatile
    var isDisconnected: Boolean = false
        private set

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // A network that is available at registration, before any loss, triggers nothing
            // because the flag starts as false.
            if (isDisconnected) {
                isDisconnected = false
                MainLooper.post { onReconnected() }
            }
        }

        override fun onLost(network: Network) {
            if (!isDisconnected) {
                isDisconnected = true
                MainLooper.post { onDisconnected() }
            }
        }
    }

    fun register(context: Context) {
        connectivityManager(context)?.registerDefaultNetworkCallback(callback)
    }

    fun unregister(context: Context) {
        // The system throws IllegalArgumentException for a callback it does not hold, so
        // unregistering twice, or without registering, is ignored.
        try {
            connectivityManager(context)?.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // Not registered
        }
    }

    private fun connectivityManager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
}
