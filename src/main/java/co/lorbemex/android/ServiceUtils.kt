package co.lorbemex.android

import android.app.ActivityManager
import android.app.Service
import android.content.Context

object ServiceUtils {
    /** Whether a service of this app with the class runs now. */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<out Service>): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return activityManager.getRunningServices(Int.MAX_VALUE).orEmpty()
            .any { it.service.className == serviceClass.name }
    }

}
