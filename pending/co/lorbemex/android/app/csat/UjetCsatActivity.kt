/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetActivity and the phone-number screen name this class, so the
 * build needs one until then. It holds only what the built code uses. Delete this file when the real
 * one comes off the exclusion list.
 */
package co.lorbemex.android.app.csat

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class UjetCsatActivity : AppCompatActivity() {
    class CsatActivityLauncher {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, UjetCsatActivity::class.java))
    }

    companion object {
        @JvmField
        val launcher = CsatActivityLauncher()
    }
}
