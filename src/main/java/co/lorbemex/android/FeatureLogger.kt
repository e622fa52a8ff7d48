package co.lorbemex.android

/** Notes a smart-action feature that the checklist skips because this build can't offer it. */
object FeatureLogger {
    @JvmStatic
    fun logUnavailable(feature: String) {
        Logger2.logWarning("Smart action feature not available: $feature")
    }
}
