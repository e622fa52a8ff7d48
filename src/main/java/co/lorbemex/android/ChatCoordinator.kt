package co.lorbemex.android

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.data.model.Chat
import kotlinx.coroutines.CoroutineScope

/** What a chat session offers the session's co-browse and smart actions: its screen, its notifications, its end. */
interface CobrowseHost {
    fun canShowNotification(): Boolean

    fun showNotification(message: String)

    fun fragmentManager(): FragmentManager?

    fun cobrowseScreen(): CobrowseScreen?

    fun rootView(): View?

    fun refreshView()

    fun endSessionWithoutRating()

    fun endSession()

    fun sendCobrowseCode(sessionCode: String, deviceId: String)

    fun sendNotificationMessage(message: String)
}

/** The screen a co-browse session shares. */
interface CobrowseScreen

/**
 * The chat service's session with the host app and the session's helpers, as RemoteSessionManager is
 * the call service's: while attached, the host's disconnect request (Ujet.disconnect's broadcast)
 * ends the chat without rating, and the end user's uploads are told to the chat service. A new chat
 * waits for its greeting ([hasPendingGreeting]), which the end user's first messages follow.
 */
object ChatCoordinator {
    private var host: CobrowseHost? = null
    private var context: Context? = null

    /** The chat started in this session, if any. */
    var chat: Chat? = null
        private set

    var hasPendingGreeting = true

    private val disconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            host?.endSessionWithoutRating()
        }
    }

    fun attach(service: Service, scope: CoroutineScope, host: CobrowseHost, uploadListener: MediaUploader.Listener) {
        detach()
        this.host = host
        reset()
        MediaSendHandler.uploadListener = uploadListener
        context = service.applicationContext.also {
            LocalBroadcastManager.getInstance(it).registerReceiver(disconnectReceiver, IntentFilter(RemoteSessionManager.END_COMMUNICATION))
        }
    }

    fun onChatStarted(chat: Chat) {
        this.chat = chat
    }

    /** The chat is ending: it is no longer the session's. */
    fun stop() {
        chat = null
    }

    /** Ready for another chat. */
    fun reset() {
        chat = null
        hasPendingGreeting = true
    }

    fun detach() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(disconnectReceiver) }
        context = null
        host = null
        MediaSendHandler.uploadListener = null
    }
}
