package co.lorbemex.android

/** Reports to the back end that the end user was deflected (a [deflectionType], e.g. "over_capacity") to a [channel]. */
class DeflectionTracker(private val eventManager: DeflectedEventManager) {
    fun trackDeflection(deflectionType: String, channel: String, data: String?) {
        val payload = mapOf("channel" to eventManager.channel, "version" to eventManager.version,
            "deflection_type" to deflectionType, "deflected_to" to channel, "data" to data)
        eventManager.send(EventRequest.Deflected(payload))
    }
}
