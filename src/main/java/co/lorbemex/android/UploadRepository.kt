package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile

/** The media the end user sends during a session; one per communication service. */
class UploadRepository {
    private val files = mutableListOf<MediaFile>()

    @Synchronized
    fun removeByStatus(status: MediaFile.Status) {
        files.removeAll { it.status == status }
    }
}
