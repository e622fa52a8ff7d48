package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile

/** The media the end user sends during a session; one per communication service. */
class UploadRepository {
    private val files = mutableListOf<MediaFile>()

    @Synchronized
    fun removeByStatus(status: MediaFile.Status) {
        files.removeAll { it.status == status }
    }

    @Synchronized
    fun add(mediaFile: MediaFile) {
        files.add(mediaFile)
    }

    /** The media of [type] in one of [statuses], in the order added. */
    @Synchronized
    fun filesOf(type: MediaFile.Type, statuses: Set<MediaFile.Status>): List<MediaFile> =
        files.filter { it.type == type && it.status in statuses }

    /** The upload the back end keeps as [mediaId]. */
    @Synchronized
    fun findByMediaId(mediaId: Int?): MediaFile? = mediaId?.let { id -> files.firstOrNull { it.mediaId == id } }
}
