/*
 * Models a photo sent by the end user, built on MediaChatMessage, which stores the MediaFile.
 * Instances come only from createPending, before a sid and sequence exist, or from createSent,
 * once they do. toJson refers to the photo by the file's media id, and thumbnailFilename reads
 * through to the same MediaFile.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class EndUserPhotoChatMessage : MediaChatMessage {

    private constructor(localId: Int, timestamp: Date, mediaFile: MediaFile) : super(localId, timestamp, mediaFile)

    private constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        mediaFile: MediaFile,
        sequence: Long
    ) : super(localId, sid, timestamp, mediaFile, sequence)

    override fun messageByEndUser(): Boolean {
        return true
    }

    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("type", "photo")
            result.put("local_id", localId)
            // The photo is identified by media id only, so the payload carries no image data or
            // file name.
            result.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            // The exception is only logged; the returned object may then be missing the keys after
            // the one that failed.
            logger.w(e, "failed convert photo message to json")
        }

        return result
    }

    val thumbnailFilename: String?
        get() = mediaFile.thumbnailFilename

    companion object {
        @JvmStatic
        fun createPending(localId: Int, timestamp: Date, mediaFile: MediaFile): EndUserPhotoChatMessage {
            return EndUserPhotoChatMessage(localId, timestamp, mediaFile)
        }

        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            sequence: Long
        ): EndUserPhotoChatMessage {
            return EndUserPhotoChatMessage(localId, sid, timestamp, mediaFile, sequence)
        }
    }
}
