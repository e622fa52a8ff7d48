/*
 * Models a video sent by the end user, built on MediaChatMessage so that the MediaFile is always
 * present. Instances come only from createPending, before a sid and sequence exist, or from
 * createSent, afterwards. toJson sends type video with the local id and the file's media id, the
 * same shape as the end-user photo payload apart from the type value.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class VideoChatMessage : MediaChatMessage {

    private constructor(localId: Int, timestamp: Date, file: MediaFile) : super(localId, timestamp, file)

    private constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        file: MediaFile,
        sequence: Long
    ) : super(localId, sid, timestamp, file, sequence)

    override fun messageByEndUser(): Boolean {
        return true
    }

    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("type", "video")
            result.put("local_id", localId)
            result.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            // The exception is only logged, and whatever was already put is returned.
            logger.w(e, "failed to convert video message to json")
        }

        return result
    }


    /**
     * Reads straight through to the MediaFile, so the result is null whenever the file has no
     * thumbnail name.
     */
    fun getThumbnailFilename(): String? {
        return mediaFile.thumbnailFilename
    }

    companion object {
        fun createPending(localId: Int, timestamp: Date, mediaFile: MediaFile): VideoChatMessage {
            return VideoChatMessage(localId, timestamp, mediaFile)
        }

        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            sequence: Long
        ): VideoChatMessage {
            return VideoChatMessage(localId, sid, timestamp, mediaFile, sequence)
        }
    }
}
