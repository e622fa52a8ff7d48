/*
 * Closes a resource that may be null and ignores any IOException the close throws.
 */
package co.lorbemex.android.commons.util

import java.io.Closeable
import java.io.IOException

object IOUtil {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignore: IOException) {
        }
    }
}
