package co.lorbemex.android

import android.util.Base64
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.commons.util.MainLooper
import java.io.IOException

/** Uploads the media of [uploadRepository] through [apiManager]. */
class UploadHelper(val apiManager: ApiManager, val uploadRepository: UploadRepository) {
    private class Uploaded(@SerializedName("media_id") val mediaId: Int? = null)

    /**
     * Uploads [mediaFiles] to the communication in progress (POST {collection}/{id}/media, the file's
     * bytes in base64), off the main thread; [listener] hears on the main thread when they start and
     * which were uploaded (their media ids set) and which failed.
     */
    fun upload(mediaFiles: List<MediaFile>, listener: UploadListener?) {
        val communication = UjetProviders.provideLocalRepository(apiManager.context).getOngoingCommunication()
        mediaFiles.forEach { it.status = MediaFile.Status.Uploading }
        MainLooper.post { listener?.onUploadStarted(mediaFiles.toTypedArray()) }
        UjetProviders.getExecutorProvider().executor.execute {
            val (uploaded, failed) = mediaFiles.partition { communication != null && send(communication, it) }
            MainLooper.post { listener?.onUploadFinished(uploaded.toTypedArray(), failed.toTypedArray()) }
        }
    }

    private fun send(communication: BaseEntity, mediaFile: MediaFile): Boolean {
        val file = mediaFile.getFile()
        val body = file?.let {
            mapOf("type" to mediaFile.type?.name, "file_name" to it.name, "data" to Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
        }
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "{collection}/{id}/media", HttpMethod.Post)
            .pathParameter("collection", communication.collectionName)
            .pathParameter("id", communication.id)
            .body(apiManager.serializer.serialize(body))
            .build()
        mediaFile.mediaId = try {
            body?.let { apiManager.executeBlocking(request, Uploaded::class.java).body?.mediaId }
        } catch (e: IOException) {
            Logger2.warn("Upload of %s failed: %s", mediaFile.filename, e)
            null
        }
        mediaFile.status = if (mediaFile.mediaId != null) MediaFile.Status.Uploaded else MediaFile.Status.Failed
        return mediaFile.mediaId != null
    }

    /** Told when the media of a session start and finish uploading. */
    interface UploadListener {
        fun onUploadStarted(mediaFiles: Array<MediaFile>)

        fun onUploadFinished(successMediaFiles: Array<MediaFile>, failedMediaFiles: Array<MediaFile>)
    }
}
