package co.lorbemex.android

/** Tells a message that carries HTML tags from plain text. */
object HtmlMessageChecker {
    private val tag = Regex("<(/?[a-zA-Z][a-zA-Z0-9]*)(\\s[^>]*)?/?>")

    @JvmStatic
    fun isHtml(message: String?): Boolean = message != null && tag.containsMatchIn(message)
}
