package co.lorbemex.android

/** Whether one of the SDK's screens is in front (set from the activity lifecycle). */
class AppState {
    @Volatile
    var isForeground: Boolean = false
        private set

    fun setForeground(foreground: Boolean) {
        isForeground = foreground
    }
}
