package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal

/** Sends the media of smart actions; init hands it the SDK's shared repository and client. */
object MediaSendHandler {
    lateinit var localRepository: LocalRepository
    lateinit var apiManager: ApiManager
    lateinit var uploadHelper: UploadHelper

    /**
     * Sends the Pending media of [type] ([resend]: the failed ones again) of the current
     * communication's uploads; without a communication they wait.
     */
    fun handle(type: MediaFile.Type, resend: Boolean, listener: UploadHelper.UploadListener?) {
        val repository = UjetInternal.getCurrentUploadRepository(apiManager.context)
        if (resend) {
            repository.updateStatus(MediaFile.Status.Failed, MediaFile.Status.Pending, type)
        }
        val communication = localRepository.getOngoingCommunication()
            ?: return Logger2.debug("The %s media wait for a communication", type)
        val helper = uploadHelper.takeIf { it.uploadRepository === repository } ?: UploadHelper(apiManager, repository)
        helper.upload(communication, type, localRepository.getOngoingSmartActionId().takeIf { it > 0 }, listener)
    }
}
