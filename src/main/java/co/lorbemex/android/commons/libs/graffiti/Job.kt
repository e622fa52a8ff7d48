/*
 * Holds one image request built with fluent setters, each of which returns the same job so the
 * calls can chain. Loaders and caches are appended in call order, while the other setters
 * overwrite their value.
 */
package co.lorbemex.android.commons.libs.graffiti

import co.lorbemex.android.commons.libs.graffiti.cache.BitmapCache
import co.lorbemex.android.commons.libs.graffiti.decoder.BitmapDecoder
import co.lorbemex.android.commons.libs.graffiti.loader.ImageLoader

/**
 * One image request for [Worker]: loaders are tried in the order they were added.
 */
internal class Job {
    var cacheKey: String? = null
    val imageLoaders = ArrayList<ImageLoader>()
    var decoder: BitmapDecoder? = null
    val bitmapCaches = ArrayList<BitmapCache>()
    var radius: Int = 0
    /**
     * Stays null until done is called.
     */
    var callback: BitmapListener? = null

    fun cacheKey(cacheKey: String) = apply { this.cacheKey = cacheKey }

    fun loader(loader: ImageLoader) = apply { imageLoaders.add(loader) }

    fun decoder(decoder: BitmapDecoder) = apply { this.decoder = decoder }

    fun cache(cache: BitmapCache) = apply { bitmapCaches.add(cache) }

    fun radius(radius: Int) = apply { this.radius = radius }

    fun done(callback: BitmapListener) = apply { this.callback = callback }
}
