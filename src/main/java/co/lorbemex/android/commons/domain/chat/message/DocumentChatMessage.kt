/*
 * An abstract base for file-type media messages. It picks a drawable for the file's type and
 * serializes the type, local id and media id to JSON. It relies on mediaFile, localId and logger
 * inherited from MediaChatMessage and its bases.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.R
import co.lorbemex.android.commons.domain.MediaFile

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

abstract class DocumentChatMessage : MediaChatMessage {
    /**
     * Builds the message without a sid or sequence.
     */
    constructor(id: Int, timestamp: Date, uploadMedia: MediaFile) : super(id, timestamp, uploadMedia)

    /**
     * Builds the message with a sid and sequence number.
     */
    constructor(localId: Int, sid: String, timestamp: Date, uploadMedia: MediaFile, sequence: Long) : super(localId, sid, timestamp, uploadMedia, sequence)

    /**
     * Returns a drawable resource id; any type without its own branch gets the generic file icon.
     */
    fun getThumbnail(): Int {
        return when (mediaFile.type) {
            MediaFile.Type.PDF -> R.drawable.ujet_file_pdf
            MediaFile.Type.PPT -> R.drawable.ujet_file_ppt
            MediaFile.Type.Doc -> R.drawable.ujet_file_doc
            MediaFile.Type.Excel -> R.drawable.ujet_file_excel
            MediaFile.Type.Video -> R.drawable.ujet_file_video
            MediaFile.Type.Audio -> R.drawable.ujet_file_audio
            else -> R.drawable.ujet_file_generic
        }
    }

    /**
     * Failures from put are logged rather than thrown, so callers always get an object, possibly
     * missing later keys.
     */
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            try {
                put("type", mediaFile.type)
                put("local_id", localId)
                put("media_id", mediaFile.mediaId)
            } catch (e: JSONException) {
                logger.w(e, "failed convert document message to json")
            }
        }
    }
}
