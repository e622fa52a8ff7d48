/*
 * Keeps decoded bitmaps in one process-wide LruCache guarded by a read-write lock; each instance
 * holds only a key and stores into that shared cache.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class BitmapMemCache(private val cacheKey: String) : BitmapCache {
    companion object {
        /**
         * In KiB to match sizeOf: a 256 MiB heap gives 262144 KiB, so the cache gets 32768 KiB.
         */
        private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()

        /*Use 1/8th of the available memory for this memory cache.*/
        private val cacheSize = maxMemory / 8

        private val LRU_CACHE = object : LruCache<String, Bitmap>(cacheSize) {
            // Weighs each entry in KiB, so eviction follows bitmap memory rather than entry count.
            override fun sizeOf(key: String?, bitmap: Bitmap) = bitmap.byteCount / 1024
        }

        private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()

        fun clear() {
            lock.write {
                LRU_CACHE.evictAll()
            }
        }

        fun getCache(cacheKey: String) : Bitmap? {
            return lock.read {
                LRU_CACHE[cacheKey]
            }
        }

        fun remove(cacheKey: String): Bitmap? {
            return lock.write {
                LRU_CACHE.remove(cacheKey)
            }
        }
    }

    override fun cache(bitmap: Bitmap): Boolean {
        lock.write {
            LRU_CACHE.put(cacheKey, bitmap)
        }
        return true
    }
}
