package co.lorbemex.android

import android.app.Activity
import android.os.Build
import android.view.WindowManager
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

    /** An SDK screen that hands the end user on to another one closes, so back doesn't return to it. */
    @JvmStatic
    fun prepareToLaunch(activity: BaseActivity) = finishActivity(activity)

    /** Before the survey or CSAT screen opens for a finished call: the SDK screen behind closes. */
    @JvmStatic
    fun resetActivityStack(activity: Activity) = finishActivity(activity)

    /** A screen that must show at once (an incoming call): over the lock screen, turning the screen on. */
    @JvmStatic
    fun configureWindow(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    /** The end user leaves the SDK from a screen: it closes, back to the host app. */
    @JvmStatic
    fun onExit(activity: Activity) = finishActivity(activity)

    /** Closes an SDK activity unless it is already closing. */
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
}
