/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal and UjetActivity name this class, so the
 * build needs one until then. It holds only what the built code uses. Delete this file when the real
 * one comes off the exclusion list.
 */
package co.lorbemex.android.app.call.inappivr.incall

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class UjetInAppIvrActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UjetInAppIvrActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }
}
