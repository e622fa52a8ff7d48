package co.lorbemex.android

/** String.format over the first [count] of [args]; [expression] names the call's source and is not used. */
object StringFormatter {
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, expression: String): String =
        String.format(format, *args.copyOf(count))
}
