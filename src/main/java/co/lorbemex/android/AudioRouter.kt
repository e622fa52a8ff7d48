/*
 * Wraps the system AudioManager for a call: the routing methods switch the speakerphone and the
 * Bluetooth SCO link and report the chosen RouteTarget to the listener, while a device callback
 * registered at construction forwards device changes until release unregisters it. With no
 * AudioManager every method does nothing and the queries return false.
 */
package co.lorbemex.android

import android.app.Service
import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Routes the call's audio to the speaker or back to the default route (a Bluetooth headset when
 * one is connected, else the earpiece), and tells [listener] when audio devices come and go.
 */
class AudioRouter(service: Service, private val listener: Listener) {
    private val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) = listener.onDeviceConnected()

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) = listener.onDeviceDisconnected()
    }

    init {
        // A null handler makes the system deliver device changes on the main looper; the
        // registration lasts until release is called.
        audioManager?.registerAudioDeviceCallback(deviceCallback, null)
    }

    @Suppress("DEPRECATION")
    fun routeToSpeaker() {
        val audioManager = audioManager ?: return
        // SCO is shut first so the call audio doesn't stay on the headset once the speaker is on.
        if (audioManager.isBluetoothScoOn) audioManager.stopBluetoothSco()
        audioManager.isSpeakerphoneOn = true
        listener.onRouted(RouteTarget.SPEAKER)
    }

    @Suppress("DEPRECATION")
    fun routeToDefault() {
        val audioManager = audioManager ?: return
        audioManager.isSpeakerphoneOn = false
        if (isBluetoothConnected()) {
            audioManager.startBluetoothSco()
            listener.onRouted(RouteTarget.BLUETOOTH)
        } else {
            listener.onRouted(RouteTarget.EARPIECE)
        }
    }

    /**
     * Only SCO outputs count, so a media-only Bluetooth device yields false and routeToDefault
     * picks EARPIECE.
     */
    fun isBluetoothConnected(): Boolean = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        ?.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO } == true

    @Suppress("DEPRECATION")
    fun isBluetoothRouted(): Boolean = audioManager?.isBluetoothScoOn == true

    fun release() {
        audioManager?.unregisterAudioDeviceCallback(deviceCallback)
    }

    enum class RouteTarget {
        SPEAKER,
        EARPIECE,
        BLUETOOTH
    }

    interface Listener {
        fun onDeviceConnected()

        fun onDeviceDisconnected()

        fun onRouted(routeTarget: RouteTarget)
    }
}
