package co.lorbemex.android

/** Fills [format] with the first [count] of [args]; [expression] names the call that asked (unused). */
object StringFormatter {
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, expression: String): String = String.format(format, *args.copyOf(count))
}
