package co.lorbemex.android

/** What an EasyVideoPlayer tells of its playback. */
interface EasyVideoPlayerCallback {
    fun onStarted()
    fun onPaused()
    fun onPreparing()
    fun onPrepared()
    fun onBuffering()
    fun onCompletion()
    fun onRetry()
    fun onError(e: Exception)
    fun onSubmit()
}
