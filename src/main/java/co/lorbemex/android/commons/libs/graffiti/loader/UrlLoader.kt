/*
 * Downloads an image over HTTP into a cache file whose path comes from the cache directory, the
 * cache key and a format derived from the URL string, and returns the file once it is written.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import co.lorbemex.android.commons.util.FileUtil
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class UrlLoader(
    private val context: Context?,
    private val urlString: String?,
    private val cacheKey: String?
) : ImageLoader {

    override fun load(): File? {
        val source = this.urlString ?: return null
        val compressFormat = GraffitiUtil.getCompressFormat(source)
        val outputFile = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, compressFormat)

        var connection: HttpURLConnection? = null

        try {
            connection = URL(source).openConnection() as HttpURLConnection
            connection.inputStream.use { input ->
                FileUtil.copyInputStreamToFile(input, outputFile)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Any I/O failure returns null even if an older cache file exists. This includes an
            // HTTP error status, which makes inputStream throw.
            return null
        } finally {
            // This runs on both the success and failure paths, so the connection is released
            // either way.
            connection?.disconnect()
        }

        return if (outputFile.exists()) {
            outputFile
        } else {
            null
        }
    }

}
