package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetChatService

/** What outlives one chat: the callback of the pending disconnect request. */
object ChatServiceHolder {
    @JvmField
    var disconnectCallback: UjetResponseCallback? = null

    /** The chat service the chat screen is bound to; the main screen clears it when it opens. */
    @JvmField
    var chatService: UjetChatService? = null

    /** Forgets the end user: the pending callback, the stored sign-in and chat preferences. */
    @JvmStatic
    fun clear(context: Context) {
        disconnectCallback = null
        LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency()).clear()
        context.getSharedPreferences("co.lorbemex.android.preferences.chat", Context.MODE_PRIVATE).edit().clear().apply()
    }

    /** Forgets the communication that ended: its pending disconnect callback and its service. */
    @JvmStatic
    fun reset() {
        disconnectCallback = null
        chatService = null
    }
}
