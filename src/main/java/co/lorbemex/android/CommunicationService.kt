package co.lorbemex.android

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal

/**
 * Base of the SDK's communication services: each keeps the media of its own session, reaches the
 * back end and the device's store, and is the SDK's current communication while it runs. Screens
 * bind to it and get it back from the [ChatServiceBinder].
 */
abstract class CommunicationService : LifecycleService() {
    open fun getUploadRepository(): UploadRepository? = sessionUploads

    private val sessionUploads by lazy { UploadRepository(applicationContext) }

    fun getLocalRepository(): LocalRepository = UjetProviders.provideLocalRepository(this)

    fun getApiManager(): ApiManager = UjetProviders.provideApiManager(this)

    override fun onCreate() {
        super.onCreate()
        UjetInternal.INSTANCE.setCommunicationService(this)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return ChatServiceBinder(this)
    }

    override fun onDestroy() {
        if (UjetInternal.INSTANCE.communicationService === this) {
            UjetInternal.INSTANCE.setCommunicationService(null)
        }
        super.onDestroy()
    }
}
