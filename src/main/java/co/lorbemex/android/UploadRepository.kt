package co.lorbemex.android

import android.content.Context
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.FileUtil

/** The media the end user sends during a session, as local files with their status; one per communication service. */
class UploadRepository(@JvmField val context: Context) {
    private val files = mutableListOf<MediaFile>()
    private var lastLocalId = 0

    @Synchronized
    fun removeByStatus(status: MediaFile.Status) {
        files.removeAll { it.status == status }
    }

    @Synchronized
    fun removeByStatus(status: MediaFile.Status, type: MediaFile.Type) {
        files.removeAll { it.status == status && it.type == type }
    }

    @Synchronized
    fun remove(localId: Int): MediaFile? = files.firstOrNull { it.localId == localId }?.also { files.remove(it) }

    @Synchronized
    fun files(status: MediaFile.Status, type: MediaFile.Type): List<MediaFile> = files.filter { it.status == status && it.type == type }

    fun countFiles(status: MediaFile.Status, type: MediaFile.Type): Int = files(status, type).size

    fun updateStatus(from: MediaFile.Status, to: MediaFile.Status, type: MediaFile.Type) = updateStatus(files(from, type), to)

    fun updateStatus(mediaFiles: List<MediaFile>?, status: MediaFile.Status) {
        mediaFiles?.forEach { it.status = status }
    }

    /** True while a file is on its way to the back end. */
    @Synchronized
    fun isBusy(): Boolean = files.any { it.status == MediaFile.Status.Uploading }

    @Synchronized
    fun nextLocalId(): Int = ++lastLocalId

    /** The name the file of [localId] is saved under (a prefix). */
    fun getFileName(localId: Int): String = "ujet_media_$localId"

    /** Adds the photo at [path], scaled down by [sampleSize], to the selected photos; a file that is no image is left out. */
    fun addFile(path: String, sampleSize: Int) {
        val localId = nextLocalId()
        val photo = convert(path, localId, sampleSize) ?: return Logger2.warn("Not a photo: %s", path)
        add(MediaFile.create(localId, MediaFile.Type.Photo, MediaFile.Status.Selected, photo, photo))
    }

    /** Sends the [type] file at [path] (an image is scaled down by a [sampleSize] over 1) at once; [resend] takes failed ones too. */
    fun upload(path: String, localId: Int, type: MediaFile.Type, sampleSize: Int, resend: Boolean) {
        val file = if (sampleSize > 1) convert(path, localId, sampleSize) ?: return else path
        add(MediaFile.create(localId, type, MediaFile.Status.Pending, file, file))
        SmartActionManager.sendMedia(type, resend)
    }

    /** Selects the video the end user [recorded] or picked, with a preview image when one can be made; [callback] hears it is ready. */
    fun upload(path: String, recorded: Boolean, callback: UploadCallback) {
        val localId = nextLocalId()
        @Suppress("DEPRECATION")
        val preview = runCatching { ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND) }.getOrNull()
        add(MediaFile.create(localId, MediaFile.Type.Video, MediaFile.Status.Selected, path,
            preview?.let { FileUtil.saveTempImage(context.cacheDir, getFileName(localId), it) }))
        Logger2.debug("Video %s (%s) selected", path, if (recorded) "recorded" else "picked")
        callback.onVideoSelected()
    }

    private fun convert(path: String, localId: Int, sampleSize: Int): String? {
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: return null
        return FileUtil.saveTempImage(context.cacheDir, getFileName(localId), bitmap)
    }

    @Synchronized
    private fun add(mediaFile: MediaFile) {
        files.add(mediaFile)
    }
}
