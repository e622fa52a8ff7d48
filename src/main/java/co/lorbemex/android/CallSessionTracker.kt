package co.lorbemex.android

import android.content.Context

/**
 * Keeps the outgoing call of the session on the device (its id and last status), where init
 * clears it.
 */
class CallSessionTracker(private val apiManager: ApiManager) {
    fun save(call: Call) {
        apiManager.context.getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE).edit()
            .putInt("call_id", call.id)
            .putString("status", call.status?.statusString)
            .apply()
    }
}
