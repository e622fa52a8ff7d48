/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). ChannelRouter starts this class, so the
 * build needs one until then. It holds only what the built code uses. Delete this file when the real
 * one comes off the exclusion list.
 */
package co.lorbemex.android.activity.incomingcall

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class UjetScheduleTimePickerActivity : AppCompatActivity() {
    class Launcher {
        fun start(context: Context, deflectionType: String?) {
            val intent = Intent(context, UjetScheduleTimePickerActivity::class.java)
            intent.putExtra("schedule_call_deflection_type", deflectionType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()
    }
}
