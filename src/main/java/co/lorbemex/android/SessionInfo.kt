package co.lorbemex.android

/**
 * The support session in progress: the link it was opened from ([url], if any) and the analytics
 * stage it reached. A call's session events carry both.
 */
object SessionInfo {
    @JvmField
    var url: String? = null

    @JvmField
    var analyticsStage: String? = null

    @JvmStatic
    fun reset() {
        url = null
        analyticsStage = null
    }
}

/** Forgets the session when the end user leaves it or it fails. */
object SessionCleaner {
    @JvmStatic
    fun clear() = SessionInfo.reset()
}
