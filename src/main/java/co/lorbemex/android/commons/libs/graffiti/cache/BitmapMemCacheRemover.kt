/*
 * Removes its key from the shared memory cache whenever cache is called, without using the bitmap.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap

class BitmapMemCacheRemover(private val cacheKey: String) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        BitmapMemCache.remove(cacheKey)
        return true
    }
}
