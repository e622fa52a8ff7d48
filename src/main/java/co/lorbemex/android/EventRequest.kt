package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/** An event of the SDK for the back end (DeflectedEventManager.send). */
open class EventRequest(@SerializedName("event") val event: String) {
    /** The end user was deflected from a call: [payload] tells to what and why. */
    class Deflected(@SerializedName("payload") val payload: Map<String, Any?>) : EventRequest("deflected")
}

/** What a deflection event tells: where it comes from ([channel], [version]), the [code] it led to and its [type]. */
object DeflectionInfoFactory {
    @JvmStatic
    fun create(channel: String, version: String, code: Int, type: String): Map<String, Any?> =
        mapOf("channel" to channel, "version" to version, "code" to code, "deflection_type" to type)
}

object DeflectionPayloadFactory {
    @JvmStatic
    fun create(info: Map<String, Any?>): Map<String, Any?> = info + ("deflected_at" to System.currentTimeMillis() / 1000)
}

/** Sends a deflection event later, once the event manager had time to sign in. */
class DelayedDeflectedEvent(
    private val eventManager: DeflectedEventManager,
    private val request: EventRequest.Deflected
) : Runnable {
    override fun run() = eventManager.send(request)
}
