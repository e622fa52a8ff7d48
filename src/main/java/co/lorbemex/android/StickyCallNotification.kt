/*
 * Runs the call service's ongoing notification. show registers the end-action receiver, then makes
 * the service a foreground service with a notification from build. updateContent re-posts under
 * the same ID, and only after show has run. The end action's broadcast is addressed to this app's
 * package.
 */
package co.lorbemex.android

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.service.UjetCallService

/**
 * The call service's ongoing notification (100012), which keeps it in the foreground while shown.
 * Its "end" action reaches [receiver], which ends the call.
 */
class StickyCallNotification(private val callService: UjetCallService) : CallNotifier(callService) {
    var isShowing: Boolean = false

    override val screen: Class<out android.app.Activity> = UjetCallActivity::class.java

    /**
     * Registered as not exported, so it gets the end action's broadcast, which build limits to
     * this app's package, but not broadcasts from other apps.
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callService.endCall(CallEndReason.EndUserCanceled, "Call end button clicked")
        }
    }

    fun cancelNotification(id: Int) = cancel(id)

    fun show(text: String) {
        ContextCompat.registerReceiver(context, receiver, IntentFilter(ACTION_END_CALL), ContextCompat.RECEIVER_NOT_EXPORTED)
        // From API 34 the foreground service type is passed explicitly, as the in-app IVR service does.
        if (Build.VERSION.SDK_INT > 33) {
            service.startForeground(ID, build(text), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            service.startForeground(ID, build(text))
        }
        // updateContent posts only once this is set.
        isShowing = true
        foreground = true
    }

    fun updateContent(text: String) {
        // Before show, nothing is posted, so updateContent can't make the notification appear.
        if (isShowing) {
            notificationManager()?.notify(ID, build(text))
        }
    }

    fun build(text: String): Notification {
        // The request code and intent are the same on every build, so each rebuilt notification
        // gets the same end action.
        val end = PendingIntent.getBroadcast(
            context, ID, Intent(ACTION_END_CALL).setPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE
        )
        return createBuilder(CHANNEL_ID)
            .setContentTitle(ServiceUtils.getNotificationTitle(context))
            .setContentText(text)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
            .setContentIntent(createContentIntent(ID))
            .addAction(0, context.getString(R.string.ujet_call_end), end)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .build()
    }

    private companion object {
        /**
         * Serves as both the notification's ID and its end action's request code.
         */
        const val ID = 100012
        const val ACTION_END_CALL = "co.lorbemex.android.action.END_CALL"
    }
}
