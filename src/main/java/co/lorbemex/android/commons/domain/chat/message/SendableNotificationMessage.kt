/*
 * Notification event sent as a chat message. It is built only in pending form, from a local id, a
 * time, an event name and an optional detail object.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class SendableNotificationMessage(
    localId: Int,
    timestamp: Date,
    private val event: String,
    private val detail: JSONObject? = null
) : SendableChatMessage(localId, timestamp) {

    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("type", "noti")
            result.put("event", event)
            // A null detail leaves the key out entirely, so the payload then holds only type and
            // event. Unlike the other sendable messages, no local_id is written here.
            if (detail != null) {
                result.put("detail", detail)
            }
        } catch (e: JSONException) {
            logger.w(e, "failed convert notification message to json")
        }

        return result
    }
}
