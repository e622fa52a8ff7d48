package co.lorbemex.android

import android.util.Base64
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.MainLooper
import java.io.IOException
import kotlin.concurrent.thread

/** Uploads the media of [uploadRepository] through [apiManager] to their communication ({type}/{id}/media). */
class UploadHelper(val apiManager: ApiManager, val uploadRepository: UploadRepository) {
    /** Told when the media of a session start and finish uploading. */
    interface UploadListener {
        fun onUploadStarted(mediaFiles: Array<MediaFile>)

        fun onUploadFinished(successMediaFiles: Array<MediaFile>, failedMediaFiles: Array<MediaFile>)
    }

    /**
     * Uploads the Pending files of [type] to [communication], as the answer to its smart action
     * [smartActionId] if any; [listener] hears the start and, on the main thread, the outcome.
     */
    fun upload(communication: Communication, type: MediaFile.Type, smartActionId: Int?, listener: UploadListener?) {
        val mediaFiles = uploadRepository.files(MediaFile.Status.Pending, type)
        if (mediaFiles.isEmpty()) return
        uploadRepository.updateStatus(mediaFiles, MediaFile.Status.Uploading)
        listener?.onUploadStarted(mediaFiles.toTypedArray())
        thread(name = "ujet-upload") {
            val (sent, failed) = mediaFiles.partition { send(communication, it, smartActionId) }
            MainLooper.post { listener?.onUploadFinished(sent.toTypedArray(), failed.toTypedArray()) }
        }
    }

    private fun send(communication: Communication, mediaFile: MediaFile, smartActionId: Int?): Boolean {
        val uploaded = try {
            val file = mediaFile.getFile() ?: throw IOException("No file ${mediaFile.filename}")
            val body = mapOf(
                "type" to mediaFile.type?.name?.lowercase(),
                "local_id" to mediaFile.localId,
                "filename" to file.name,
                "smart_action_id" to smartActionId,
                "data" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
            )
            val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "{type}/{id}/media", HttpMethod.Post)
                .pathParameter("type", communication.getType()).pathParameter("id", communication.id)
                .body(apiManager.serializer.serialize(body)).build()
            apiManager.executeBlocking(request, MediaFile::class.java).body
        } catch (e: IOException) {
            Logger2.warn("Upload of %s failed: %s", mediaFile.filename, e)
            null
        }
        mediaFile.mediaId = uploaded?.mediaId
        mediaFile.status = if (mediaFile.mediaId != null) MediaFile.Status.Uploaded else MediaFile.Status.Failed
        return mediaFile.mediaId != null
    }
}
