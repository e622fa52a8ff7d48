/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal and the call service
 * name this class, so the build needs one until then. It holds only what they use. Delete this
 * file when the real one comes off the exclusion list.
 */
package co.lorbemex.android.app.call.incall

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class UjetCallActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UjetCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
