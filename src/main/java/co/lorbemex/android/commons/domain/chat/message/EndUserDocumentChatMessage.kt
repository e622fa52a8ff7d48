/*
 * Models a document sent by the end user, with the file held by DocumentChatMessage. Like the
 * other end-user messages, it has a pending form built from a local id, a time and a file, and a
 * sent form that adds the sid and sequence. The private constructors leave createPending and
 * createSent as the only way in.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import java.util.Date

class EndUserDocumentChatMessage : DocumentChatMessage {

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

    companion object {
        fun createPending(localId: Int, timestamp: Date, mediaFile: MediaFile): EndUserDocumentChatMessage {
            return EndUserDocumentChatMessage(localId, timestamp, mediaFile)
        }

        fun createSent(
            localId: Int, sid: String, timestamp: Date, mediaFile: MediaFile,
            sequence: Long
        ): EndUserDocumentChatMessage {
            return EndUserDocumentChatMessage(localId, sid, timestamp, mediaFile, sequence)
        }
    }
}
