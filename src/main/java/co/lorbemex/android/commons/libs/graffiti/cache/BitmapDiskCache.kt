/*
 * Writes a bitmap at quality 100 into the context's cache directory, in a file resolved from the
 * key and a format chosen from the source.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.content.Context
import android.graphics.Bitmap
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil

class BitmapDiskCache(
        private val context: Context?,
        private val source: String?,
        private val cacheKey: String?
) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        source ?: return false
        val compressFormat = GraffitiUtil.getCompressFormat(source)
        val file = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, compressFormat)
        // A file that already exists is left as it is, and the call reports false.
        return !file.exists() && GraffitiUtil.writeFile(bitmap, file, compressFormat, 100)
    }
}
