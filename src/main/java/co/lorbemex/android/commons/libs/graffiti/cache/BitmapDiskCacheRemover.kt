/*
 * Deletes the cache-directory file that BitmapDiskCache would write for the same source and key;
 * the bitmap passed in is not used.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.content.Context
import android.graphics.Bitmap
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil

class BitmapDiskCacheRemover(
        private val context: Context?,
        private val source: String?,
        private val cacheKey: String?
) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        source ?: return false
        val compressFormat = GraffitiUtil.getCompressFormat(source)
        val file = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, compressFormat)
        // True only when the file existed and was deleted.
        return file.exists() && file.delete()
    }
}
