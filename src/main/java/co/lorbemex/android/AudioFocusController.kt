package co.lorbemex.android

import android.app.Service
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Holds the call's audio focus: the call service requests it ([hasFocus], [focusRequest]) and
 * [listener] hears when it is lost and gained again.
 */
class AudioFocusController(service: Service, private val listener: Listener) : AudioManager.OnAudioFocusChangeListener {
    val audioManager: AudioManager? = service.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    var hasFocus: Boolean = false
    var focusRequest: AudioFocusRequest? = null

    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) listener.onFocusGained() else listener.onFocusLost()
    }

    interface Listener {
        fun onFocusLost()

        fun onFocusGained()
    }
}

/** Gives the call's audio focus back and restores the normal audio mode. */
class AudioFocusAbandonTask(private val controller: AudioFocusController) : Runnable {
    override fun run() {
        val audioManager = controller.audioManager ?: return
        val request = controller.focusRequest
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && request != null) {
            audioManager.abandonAudioFocusRequest(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(controller)
        }
        audioManager.mode = AudioManager.MODE_NORMAL
        controller.hasFocus = false
    }
}
