package co.lorbemex.android

import androidx.lifecycle.LifecycleService

/** Base of the SDK's communication services: each keeps the media of its own session. */
abstract class CommunicationService : LifecycleService() {
    open fun getUploadRepository(): UploadRepository? = uploadRepository

    private val uploadRepository = UploadRepository()
}
