package co.lorbemex.android

import android.app.Service
import android.os.Binder

/** What a screen bound to a communication service (call or chat) gets: the service itself. */
class ChatServiceBinder(private val service: Service) : Binder() {
    fun getService(): Service = service
}
