package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile

/** Uploads the media of [uploadRepository] through [apiManager]. */
class UploadHelper(val apiManager: ApiManager, val uploadRepository: UploadRepository) {
    /** Told when the media of a session start and finish uploading. */
    interface UploadListener {
        fun onUploadStarted(mediaFiles: Array<MediaFile>)

        fun onUploadFinished(successMediaFiles: Array<MediaFile>, failedMediaFiles: Array<MediaFile>)
    }
}
