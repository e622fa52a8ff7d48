package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.data.model.Chat

/** The back end's escalation of a chat to a human agent: "escalated", or "deflected" (its ways out follow as a message). */
class EscalationResponse {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("status")
    var status: String? = null
}

/** The end user's answer to a deflected escalation: they stay with the virtual agent. A class, as the serializer skips an object's static fields. */
class EscalationUpdateBody private constructor() {
    @SerializedName("status")
    val status = "deflected"

    companion object {
        @JvmField
        val INSTANCE = EscalationUpdateBody()
    }
}

/** The answer to escalating [chat]: the agent's joining (or the deflection) reaches the chat by itself. */
class EscalationCallback(private val chat: Chat) : EscalationUpdateCallback<EscalationResponse>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<EscalationResponse>) {
        Logger2.info("Chat %d escalation: %s", chat.id, response.body?.status ?: "HTTP ${response.statusCode}")
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        Logger2.warn("Chat %d not escalated: %s", chat.id, exception)
    }
}

/** What the end user did in a chat for the back end to know: {"event": {"payload": {"title"}}} (a content card tapped). */
class EndUserEventRequest(@SerializedName("event") val event: Event) {
    class Event(@SerializedName("payload") val payload: Payload)

    class Payload(@SerializedName("title") val title: String?)
}

/** Hands the session events the chat screen posts (its chat ended, and by whom) to the host's event listener. */
class EventBus {
    fun post(event: SessionEventData) = UjetProviders.provideEventNotifier().notifySessionEnded(event)

    /** The screen of [channel] left; the bus keeps nothing of screens, so this only logs. */
    fun unregister(channel: String) = Logger2.debug("%s screen left", channel)
}
