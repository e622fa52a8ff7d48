package co.lorbemex.android

import android.content.SharedPreferences

/** How the end user asked to be helped: in IVR mode (Ujet.startIvr) the call starts by phone number. */
class CallSettingsStore(private val preferences: SharedPreferences) {
    var ivrMode: Boolean
        get() = preferences.getBoolean(KEY_IVR_MODE, false)
        set(value) = preferences.edit().putBoolean(KEY_IVR_MODE, value).apply()

    private companion object {
        const val KEY_IVR_MODE = "ivr_mode"
    }
}
