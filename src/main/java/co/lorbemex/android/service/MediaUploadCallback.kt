/*
 * Upload listener that only logs the number of media files when an upload starts, and the success
 * and failure counts when it finishes; it keeps no state.
 */
package co.lorbemex.android.service

import co.lorbemex.android.Logger2
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.commons.domain.MediaFile

class MediaUploadCallback : MediaUploader.UploadListener {
    override fun onUploadStarted(mediaFiles: Array<MediaFile>) {
        Logger2.info("Start uploading %d media files", mediaFiles.size)
    }

    override fun onUploadFinished(
        successMediaFiles: Array<MediaFile>,
        failedMediaFiles: Array<MediaFile>
    ) {
        Logger2.info(
            "%d files uploaded, %d files failed",
            successMediaFiles.size,
            failedMediaFiles.size
        )
    }
}
