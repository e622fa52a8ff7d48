package co.lorbemex.android

/** A chat's status, and its form on the wire. */
enum class ChatStatus(val statusString: String) {
    Queued("queued"),
    Assigned("assigned"),
    Finished("finished"),
    VaAssigned("va_assigned")
}
