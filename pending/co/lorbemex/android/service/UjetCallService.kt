/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal and the channel screen name this class, so the
 * build needs one until then. It holds only what the built code uses. Delete this file when the real
 * one comes off the exclusion list.
 */
package co.lorbemex.android.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService

class UjetCallService : LifecycleService() {
    class Launcher {
        fun startCallService(context: Context, menuId: Int, voicemailReason: String?, deflectedToVoicemail: Boolean) {
            val intent = Intent(context, UjetCallService::class.java).apply {
                putExtra("menu_id", menuId)
                putExtra("voicemail_reason", voicemailReason)
                putExtra("deflected_to_voicemail", deflectedToVoicemail)
            }
            ContextCompat.startForegroundService(context, intent)
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()
    }
}
