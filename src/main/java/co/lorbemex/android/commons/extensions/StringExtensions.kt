package co.lorbemex.android.commons.extensions

/**
 * Any formatting exception, such as a mismatched argument, returns the format unchanged.
 */
fun String.Companion.tryFormat(format: String, vararg args: Any?): String {
    try {
        return String.format(format, *args)
    } catch (e: Exception) {
        // fall back to the unformatted string
    }
    return format
}
