/*
 * Models a text message typed by the end user, in one of two forms. The pending form has only a
 * local id and a time. The sent form adds the server sid and a sequence number. The private
 * constructors leave createPending and createSent as the only way to build one, and each factory
 * picks a matching superclass constructor. toJson builds the outgoing payload from the local id
 * and the text.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class EndUserChatMessage : SendableChatMessage {

    val message: String

    private constructor(localId: Int, timestamp: Date, message: String) : super(localId, timestamp) {
        this.message = message
    }

    private constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        message: String,
        sequence: Long
    ) : super(localId, sid, timestamp, sequence) {
        this.message = message
    }

    override fun messageByEndUser(): Boolean {
        return true
    }

    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("type", "text")
            // Only type, local_id and content go into the payload; the timestamp, sid and sequence
            // are left out.
            result.put("local_id", localId)
            result.put("content", message)
        } catch (e: JSONException) {
            logger.w(e, "failed convert end user message to json")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun createPending(localId: Int, timestamp: Date, message: String): EndUserChatMessage {
            return EndUserChatMessage(localId, timestamp, message)
        }

        @JvmStatic
        fun createSent(
            localId: Int, sid: String, timestamp: Date, message: String,
            sequence: Long
        ): EndUserChatMessage {
            return EndUserChatMessage(localId, sid, timestamp, message, sequence)
        }
    }
}
