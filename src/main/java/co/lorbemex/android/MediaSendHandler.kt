package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.LocalRepository

/** Sends the media of smart actions; init hands it the SDK's shared repository and client. */
object MediaSendHandler {
    lateinit var localRepository: LocalRepository
    lateinit var apiManager: ApiManager
    lateinit var uploadHelper: UploadHelper

    /** The session's upload listener: the chat service's while a chat runs. */
    @JvmField
    var uploadListener: UploadHelper.UploadListener? = null

    /**
     * Uploads the end user's media of [type] waiting to go (Pending, and Failed ones on [resend]) to
     * the communication in progress; [listener], else the session's, hears how it goes.
     */
    fun handle(type: MediaFile.Type, resend: Boolean, listener: UploadHelper.UploadListener?) {
        val statuses = if (resend) setOf(MediaFile.Status.Pending, MediaFile.Status.Failed) else setOf(MediaFile.Status.Pending)
        val files = uploadHelper.uploadRepository.filesOf(type, statuses)
        if (files.isNotEmpty()) {
            uploadHelper.upload(files, listener ?: uploadListener)
        }
    }
}
