package co.lorbemex.android

/** Reports to the back end that the end user was deflected (a [deflectionType], e.g. "over_capacity") to a [channel]. */
class DeflectionTracker(private val eventManager: DeflectedEventManager) {
    fun trackDeflection(deflectionType: String?, channel: String, data: String?) {
        val payload = mapOf("channel" to eventManager.channel, "version" to eventManager.version,
            "deflection_type" to deflectionType, "deflected_to" to channel, "data" to data)
        eventManager.send(EventRequest.Deflected(payload))
    }

    /** The end user followed the chat screen's external deflection link [url] ([title]). */
    fun trackExternalDeflection(url: String, title: String?) {
        val payload = mapOf("channel" to eventManager.channel, "version" to eventManager.version,
            "deflected_to" to "external_deflection_link", "url" to url, "title" to title)
        eventManager.send(EventRequest.Deflected(payload))
    }
}
