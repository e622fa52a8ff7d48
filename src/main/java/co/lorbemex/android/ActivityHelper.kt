package co.lorbemex.android

import android.app.Activity
import androidx.annotation.ColorInt

/** What the SDK's activities do alike when they open and close. */
object ActivityHelper {
    /** Gives a new SDK activity the status bar of the UJET style. */
    @JvmStatic
    fun onCreated(activity: BaseActivity) {
        applyPrimaryColor(activity, activity.ujetStyle().colorPrimaryDark)
    }

    @JvmStatic
    fun applyPrimaryColor(activity: Activity, @ColorInt color: Int) {
        activity.window.statusBarColor = color
    }

    /** Closes an SDK activity unless it is already closing. */
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
}
