package co.lorbemex.android

import android.app.ActivityManager
import android.content.Context

/** Closes the SDK's screens: the app's tasks that an SDK activity started. */
object ActivityCloser {
    @JvmStatic
    fun close(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        activityManager.appTasks
            .filter { it.taskInfo.baseActivity?.className?.startsWith("co.lorbemex.android.") == true }
            .forEach { it.finishAndRemoveTask() }
    }
}
