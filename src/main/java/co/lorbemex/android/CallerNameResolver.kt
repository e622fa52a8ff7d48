package co.lorbemex.android

import android.app.Activity

/** Texts of the call screens: a wait time in seconds as the end user reads it ("2 min", "40 sec"). */
object CallerNameResolver {
    /** Who the end user is calling: [callerInfo], else the company. */
    fun resolve(activity: Activity, callerInfo: String?): String =
        callerInfo?.takeIf { it.isNotEmpty() } ?: CompanyNameProvider.getCompanyName(activity)

    fun resolve(activity: Activity, waitTime: Int): String =
        if (waitTime >= 60) {
            activity.getString(R.string.ujet_wait_time_minutes, (waitTime + 30) / 60)
        } else {
            activity.getString(R.string.ujet_wait_time_seconds, waitTime)
        }
}
