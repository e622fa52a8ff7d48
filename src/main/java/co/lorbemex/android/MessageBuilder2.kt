package co.lorbemex.android

/** Builds a message from a first part: `MessageBuilder2.newBuilder("a").append(b).toString()`. */
object MessageBuilder2 {
    @JvmStatic
    fun newBuilder(start: String): StringBuilder = StringBuilder(start)
}
