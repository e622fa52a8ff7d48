package co.lorbemex.android

/** Told when the SDK reports an error to its host (a restore after a failure). */
fun interface UjetErrorHandler {
    fun onError()
}
