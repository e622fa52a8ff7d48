package co.lorbemex.android

/** Tells the SDK's push messages from the host's own: they carry the event under [EVENT_KEY]. */
object PushEventHandler {
    const val EVENT_KEY = "ujet_event"

    @JvmStatic
    fun canHandle(data: Map<String, String>): Boolean = !data[EVENT_KEY].isNullOrEmpty()
}
