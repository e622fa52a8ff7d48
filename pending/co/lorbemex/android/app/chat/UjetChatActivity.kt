/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal and UjetRestoreActivity
 * name this class, so the build needs one until then. It holds only what the built code uses, in
 * the real file's form. Delete this file when the real one comes off the exclusion list.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.lorbemex.android.ServiceUtils
import co.lorbemex.android.service.UjetChatService

class UjetChatActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            if (ServiceUtils.isServiceRunning(context, UjetChatService::class.java)) {
                context.startActivity(Intent(context, UjetChatActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
    }
}
