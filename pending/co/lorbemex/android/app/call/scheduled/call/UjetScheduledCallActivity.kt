/*
 * TEMPORARY build placeholder: UjetActivity starts this activity, the host of
 * ScheduledCallDialogFragment, which no first-commit file holds. The call set-up issue writes the
 * real one in src/main/java; delete this file then.
 */
package co.lorbemex.android.app.call.scheduled.call

import androidx.appcompat.app.AppCompatActivity

class UjetScheduledCallActivity : AppCompatActivity()
