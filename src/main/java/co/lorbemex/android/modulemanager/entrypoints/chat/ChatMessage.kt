package co.lorbemex.android.modulemanager.entrypoints.chat

import org.json.JSONObject

/** A message a chat transport can send. */
interface ChatMessage {
    fun toJson(): JSONObject

    /** The same data as [toJson], as a map. */
    fun toMap(): HashMap<String, Any> {
        val json = toJson()
        val map = HashMap<String, Any>()
        json.keys().forEach { key -> map[key] = json.get(key) }
        return map
    }
}
