package co.lorbemex.android

/**
 * A chat's status, and its form on the wire. The chat service reads them by position: the waiting
 * ones (queued, assigned to an agent who is joining, transferring to [Chat.assignedAgent]) connect
 * the transport; in progress and with the virtual agent show the agent; the three after in progress
 * have ended.
 */
enum class ChatStatus(val statusString: String) {
    Queued("queued"),
    Assigned("assigned"),
    InProgress("in_progress"),
    Finished("finished"),
    Dismissed("dismissed"),
    Abandoned("abandoned"),
    Transferring("transferring"),
    VaAssigned("va_assigned")
}
