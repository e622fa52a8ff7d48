package co.lorbemex.android

import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.os.Build
import co.lorbemex.android.service.UjetCallService

/** Watches the device's recordings during a call and logs when the call's microphone is silenced. */
class AudioRecordingMonitor(private val service: UjetCallService) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && configs.any { it.isClientSilenced }) {
            Logger2.warn("The microphone of call %d is silenced by another app", service.callManager?.currentCall?.id ?: 0)
        }
    }
}
