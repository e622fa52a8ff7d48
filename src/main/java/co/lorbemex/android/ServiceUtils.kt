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

    /** Whether one of the SDK's screens is in front (see AppState). */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean = UjetProviders.provideAppState().isForeground

    /** The title of the SDK's notifications: the company's name, else the app's. */
    @JvmStatic
    fun getNotificationTitle(context: Context): String = UjetConfig.current?.companyName
        ?: context.applicationInfo.loadLabel(context.packageManager).toString()

}
