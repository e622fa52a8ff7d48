package co.lorbemex.android

import android.app.Activity
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import co.lorbemex.android.app.chat.UjetChatActivity

/**
 * The chat service's notifications: the ongoing one that keeps it in the foreground, and the ones
 * that tell of the chat while its screen isn't shown. A tap reopens the chat screen.
 */
class ChatNotificationManager(service: Service) : CallNotifier(service) {
    override val screen: Class<out Activity> = UjetChatActivity::class.java

    fun startForeground() {
        val notification = createBuilder(CHANNEL_ID)
            .setContentTitle(ServiceUtils.getNotificationTitle(context))
            .setContentText(context.getString(R.string.ujet_chat_notification_ongoing))
            .setSmallIcon(R.drawable.ujet_ic_chat)
            .setContentIntent(createContentIntent(NOTIFICATION_ID))
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .build()
        ServiceCompat.startForeground(service, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
        foreground = true
    }

    /** Tells of the chat: [message] under the chat's notification. */
    fun notify(message: String) = showNotification(NOTIFICATION_ID, message)

    private companion object {
        const val NOTIFICATION_ID = 100001
    }
}
