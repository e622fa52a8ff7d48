/*
 * Copies the data behind a content URI into a cache file named from the cache key and a format
 * resolved through the context, then returns that file if it exists.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import android.net.Uri
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import co.lorbemex.android.commons.util.FileUtil
import java.io.File
import java.io.IOException

internal class UriLoader(
    private val context: Context?,
    private val uri: Uri,
    private val cacheKey: String?
) : ImageLoader {

    override fun load(): File? {
        val compressFormat = GraffitiUtil.getCompressFormat(context, uri)
        val outputFile = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, compressFormat)

        try {
            // With a null context or a null stream nothing is copied, yet a cache file already at
            // that path is still returned below.
            context?.contentResolver?.openInputStream(uri)?.use { input ->
                FileUtil.copyInputStreamToFile(input, outputFile)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return if (outputFile.exists()) {
            outputFile
        } else {
            null
        }
    }

}
