package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

/**
 * What the call set-up remembers for the call screen: the end user's answer to the recording
 * question ("recording_permission_status", which InCallFragment reads and sends with the call).
 */
class CallFlow {
    class CallFlowFactory {
        /** A new call set-up: the answer of the last one is forgotten. */
        fun start(context: Context) = clear(context)

        companion object {
            @JvmStatic
            fun clear(context: Context) {
                preferences(context).edit().remove(KEY_RECORDING_PERMISSION).apply()
            }
        }
    }

    companion object {
        @JvmField
        val factory = CallFlowFactory()

        private const val KEY_RECORDING_PERMISSION = "recording_permission_status"

        /** "recording_permission_granted", "recording_permission_denied" or "recording_permission_not_asked". */
        @JvmStatic
        fun onRecordingPermission(recordingPermission: String, context: Context) {
            preferences(context).edit().putString(KEY_RECORDING_PERMISSION, recordingPermission).apply()
        }

        private fun preferences(context: Context): SharedPreferences = context.applicationContext
            .getSharedPreferences("co.lorbemex.android.preferences.app.internal_data", Context.MODE_PRIVATE)
    }
}
