package co.lorbemex.android

import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.internal.UjetInternal

/** Sends the session events of calls and chats to the host's UjetEventListener, on the main thread. */
class UjetEventNotifier {
    fun notifySessionCreated(event: SessionEventData) = notify(UjetEventType.SessionCreated, event)

    fun notifySessionEnded(event: SessionEventData) = notify(UjetEventType.SessionEnded, event)

    private fun notify(type: UjetEventType, event: SessionEventData) {
        val data = event.toMap()
        MainLooper.post { UjetInternal.INSTANCE.ujetEventListener?.onEvent(type, data) }
    }
}

/** The menu a session was started from. */
class MenuEventData(
    val menuId: String,
    val menuPath: String?,
    val messagePath: String?,
    val url: String?
)

/**
 * One session event: its menu, the communication ("call" or "chat") and its id, the end user, the
 * message counts, and for an ended session the agent, who ended it and how long it lasted.
 */
class SessionEventData(
    val menu: MenuEventData,
    val type: String,
    val id: String,
    val endUserIdentifier: String?,
    val endUserMessageCount: Int,
    val agentMessageCount: Int,
    val agentName: String?,
    val endedBy: String?,
    val duration: String?,
    val analyticsStage: String?
) {
    fun toMap(): HashMap<String, Any> {
        val map = hashMapOf<String, Any?>(
            "menu_id" to menu.menuId, "menu_path" to menu.menuPath, "message_path" to menu.messagePath,
            "url" to menu.url, "type" to type, "id" to id, "end_user_identifier" to endUserIdentifier,
            "end_user_message_count" to endUserMessageCount, "agent_message_count" to agentMessageCount,
            "agent_name" to agentName, "ended_by" to endedBy, "duration" to duration, "analytics_stage" to analyticsStage
        )
        @Suppress("UNCHECKED_CAST")
        return HashMap(map.filterValues { it != null } as Map<String, Any>)
    }
}
