/*
 * Parses server time strings by trying several patterns in turn, all read as UTC, and formats
 * dates back in the millisecond pattern with a numeric offset. The format objects are shared, so
 * each use resets their time zone to UTC first.
 */
package co.lorbemex.android.commons.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object TimeUtil {
    private val ujetDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
    private val dateFormats = arrayOf(
        SimpleDateFormat("y-M-d H:m Z", Locale.ENGLISH),
        SimpleDateFormat("y-M-d'T'H:m:s.S'Z'", Locale.ENGLISH),
        SimpleDateFormat("y-M-d'T'H:m:s'Z'", Locale.ENGLISH),
        ujetDateFormat
    )

    /**
     * Any parse failure becomes null so that parseTime moves on to the next pattern. A null time
     * also gives null.
     */
    private fun tryParse(format: SimpleDateFormat, time: String?): Date? {
        return try {
            format.timeZone = TimeZone.getTimeZone("UTC")
            time?.let { format.parse(it) }
        } catch (ignored: Exception) {
            null
        }
    }

    fun getUjetServerFormat(date: Date?): String? {
        ujetDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return date?.let {
            ujetDateFormat.format(date)
        }
    }

    fun parseTime(time: String?): Date? {
        for (format in dateFormats) {
            val parsedTime = tryParse(format, time)
            if (parsedTime != null) {
                return parsedTime
            }
        }

        return null
    }
}
