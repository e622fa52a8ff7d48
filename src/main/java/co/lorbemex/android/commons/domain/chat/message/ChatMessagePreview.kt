/*
 * Builds a chat preview from message text and a GMT timestamp. It exposes the pair as a JSONObject
 * and as a HashMap, using the same two keys in both, so those key names must stay in step. The
 * companion's from() stamps the current time.
 */
package co.lorbemex.android.commons.domain.chat.message

import android.annotation.SuppressLint

import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

data class ChatMessagePreview(
    val message: String,
    val timestamp: String
) : ChatMessage {
    /**
     * Each instance fetches its own logger from EntryPointFactory when constructed.
     */
    private val logger = EntryPointFactory.provideEntryPoint(Logger::class.java)

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            try {
                put("chat_preview", message)
                put("chat_preview_updated_at", timestamp)
            } catch (e: JSONException) {
                logger.w(e, "failed convert message preview to json")
            }
        }
    }

    override fun toMap(): HashMap<String, Any> = hashMapOf(
        "chat_preview" to message,
        "chat_preview_updated_at" to timestamp
    )

    companion object {
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .apply { timeZone = TimeZone.getTimeZone("GMT") }

        fun from(message: String): ChatMessagePreview {
            // SimpleDateFormat is not thread-safe, so the shared companion instance is locked
            // while it formats.
            val timestamp: String = synchronized(dateFormat) { dateFormat.format(Calendar.getInstance().time) }
            return ChatMessagePreview(message, timestamp)
        }
    }
}
