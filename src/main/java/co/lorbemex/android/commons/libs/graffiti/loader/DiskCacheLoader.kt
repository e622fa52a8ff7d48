/*
 * Looks up an already cached image: the path is built from the cache directory, the cache key and
 * a format derived from the source. The file is returned only if it exists, and nothing is
 * written.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import java.io.File

internal class DiskCacheLoader(
    private val context: Context?,
    private val source: String?,
    private val cacheKey: String?
) : ImageLoader {

    override fun load(): File? {
        val source = this.source ?: return null
        val compressFormat = GraffitiUtil.getCompressFormat(source)
        val outputFile = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, compressFormat)

        return if (outputFile.exists()) {
            outputFile
        } else {
            null
        }
    }

}
