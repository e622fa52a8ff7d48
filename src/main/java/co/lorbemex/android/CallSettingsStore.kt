package co.lorbemex.android

import android.content.SharedPreferences

/** How the end user asked to be helped: in IVR mode (Ujet.startIvr) the call starts by phone number. */
class CallSettingsStore(private val preferences: SharedPreferences) {
    var ivrMode: Boolean
        get() = preferences.getBoolean(KEY_IVR_MODE, false)
        set(value) = preferences.edit().putBoolean(KEY_IVR_MODE, value).apply()

    /** The end user's scheduled call still to come; 0 when there is none. */
    var scheduledCallId: Int
        get() = preferences.getInt(KEY_SCHEDULED_CALL_ID, 0)
        set(value) = preferences.edit().putInt(KEY_SCHEDULED_CALL_ID, value).apply()

    private companion object {
        const val KEY_IVR_MODE = "ivr_mode"
        const val KEY_SCHEDULED_CALL_ID = "scheduled_call_id"
    }
}
