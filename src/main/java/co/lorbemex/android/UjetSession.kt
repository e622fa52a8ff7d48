package co.lorbemex.android

import android.content.SharedPreferences

/**
 * The call a deep link (?call_id=N&nonce=S) hands to the app, kept for the in-app IVR screens. Changes
 * are seen at once and kept on the device by [commit].
 */
class UjetSession(private val preferences: SharedPreferences) {
    var callId: Int = preferences.getInt(KEY_CALL_ID, 0)
        private set
    var nonce: String? = preferences.getString(KEY_NONCE, null)
        private set

    fun reset() {
        callId = 0
        nonce = null
    }

    fun setCall(callId: Int, nonce: String?) {
        this.callId = callId
        this.nonce = nonce
    }

    fun commit() {
        preferences.edit().putInt(KEY_CALL_ID, callId).putString(KEY_NONCE, nonce).apply()
    }

    private companion object {
        const val KEY_CALL_ID = "call_id"
        const val KEY_NONCE = "nonce"
    }
}
