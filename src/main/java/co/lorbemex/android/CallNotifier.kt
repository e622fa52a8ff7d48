package co.lorbemex.android

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity

/**
 * The notifications of a call service: [foreground] tells whether its sticky notification keeps the
 * service in the foreground; a tap on a notification reopens the call's screen.
 */
open class CallNotifier(@JvmField val service: Service) {
    @JvmField
    val context: Context = service.applicationContext

    @JvmField
    var foreground: Boolean = false

    /** The screen a tap reopens. */
    protected open val screen: Class<out Activity> = UjetInAppIvrActivity::class.java

    fun cancel(id: Int) {
        notificationManager()?.cancel(id)
    }

    /** Shows [message] under [id], for example an error. */
    fun showNotification(id: Int, message: String) {
        val notification = createBuilder(CHANNEL_ID)
            .setContentTitle(ServiceUtils.getNotificationTitle(context))
            .setContentText(message)
            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
            .setContentIntent(createContentIntent(id))
            .setAutoCancel(true)
            .build()
        notificationManager()?.notify(id, notification)
    }

    /** A builder on [channelId], which is created first when it doesn't exist. */
    fun createBuilder(channelId: String): NotificationCompat.Builder {
        val manager = notificationManager()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager?.getNotificationChannel(channelId) == null) {
            manager?.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.ujet_call_notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        return NotificationCompat.Builder(context, channelId)
    }

    fun createContentIntent(requestCode: Int): PendingIntent {
        val intent = Intent(context, screen)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    protected fun notificationManager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    companion object {
        const val CHANNEL_ID = "ujet_support_call_channel"
    }
}
