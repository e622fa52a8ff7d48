/*
 * Describes a media attachment with its kind and upload status: either local, with a file path and
 * an optional thumbnail path, or remote, with a URL. Most setters are private, so instances are
 * built through the two factory methods, and afterwards callers can change only status and
 * mediaId. getFile turns the stored path into a File only when that path names an existing regular
 * file.
 */
package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.File

class MediaFile {
    /**
     * Supported media file types such as photo or video
     */
    enum class Type {
        Photo,
        Video,
        Screenshot,
        Audio,
        Doc,
        Excel,
        PDF,
        PPT,
        Generic
    }

    enum class Status {
        Selected,
        Pending,
        Uploading,
        Uploaded,
        Failed
    }

    @SerializedName("local_id")
    var localId: Int? = null
        private set
    @SerializedName("thumbnail_filename")
    var thumbnailFilename: String? = null
        private set
    @SerializedName("filename")
    var filename: String? = null
        private set
    @SerializedName("type")
    var type: Type? = null
        private set
    @SerializedName("status")
    var status: Status? = null
    @SerializedName("media_id")
    var mediaId: Int? = null
    @SerializedName("url")
    var url: String? = null
        private set
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null
        private set

    companion object {
        @JvmStatic
        fun create(id: Int, type: Type, status: Status, filename: String, thumbnailFilename: String?): MediaFile {
            val mediaFile = MediaFile()
            mediaFile.localId = id
            mediaFile.type = type
            mediaFile.status = status
            mediaFile.filename = filename
            mediaFile.thumbnailFilename = thumbnailFilename
            return mediaFile
        }

        @JvmStatic
        fun createRemote(id: Int, type: Type, status: Status, filename: String?, url: String?): MediaFile {
            val mediaFile = MediaFile()
            mediaFile.localId = id
            mediaFile.type = type
            mediaFile.status = status
            mediaFile.filename = filename
            mediaFile.url = url
            return mediaFile
        }
    }

    /**
     * Returns [File] only if [filename] is not null and points to an existing regular file
     */
    fun getFile(): File? {
        // A null path returns null without touching the file system.
        val filename = this.filename ?: return null
        return File(filename)
            .takeIf { it.isFile }
    }
}
