/*
 * Collects one image request through chained setters on a mutable instance and runs it when get or
 * into is called. The cache key is built from the source and any resize. A memory-cache hit is
 * delivered at once. Otherwise a Job gets a disk-cache loader, a source loader chosen by source
 * type, a decoder, memory and disk caches, the radius and a listener fan-out, and the Job goes to
 * Worker. All setters must run before get or into, because enqueue reads the fields at that
 * moment.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import co.lorbemex.android.commons.libs.graffiti.cache.BitmapCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapDiskCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapDiskCacheRemover
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCacheRemover
import co.lorbemex.android.commons.libs.graffiti.decoder.BitmapDecoder
import co.lorbemex.android.commons.libs.graffiti.decoder.DecodeOptions
import co.lorbemex.android.commons.libs.graffiti.loader.DiskCacheLoader
import co.lorbemex.android.commons.libs.graffiti.loader.FileLoader
import co.lorbemex.android.commons.libs.graffiti.loader.ImageLoader
import co.lorbemex.android.commons.libs.graffiti.loader.UriLoader
import co.lorbemex.android.commons.libs.graffiti.loader.UrlLoader
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiChaining
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiSource

/**
 * A simple image loader with memory and disk caching.
 */
open class Graffiti: GraffitiSource, GraffitiChaining {
    companion object {
        @JvmStatic
        fun with(context: Context?): GraffitiSource {
            // A null context gives the no-op BrokenGraffiti, so callers can chain without checking
            // for null.
            return context?.let {
                Graffiti(it)
            } ?: run {
                BrokenGraffiti()
            }
        }
    }

    /**
     * Null only when built through the no-argument constructor.
     */
    private val context: Context?

    private val resources: Resources?

    private var source: String? = null

    private var sourceUri: Uri? = null

    /**
     * Shared by the decoder and the cache key, so resize changes both the decoded size and which
     * cache entry is used.
     */
    private val decodeOptions = DecodeOptions()

    private var useDiskCache: Boolean = true

    private var useMemCache: Boolean = true

    private var listener: BitmapListener? = null

    /**
     * 0 means no fallback drawable; ImageViewBitmapSetter skips the fallback in that case.
     */
    private var fallbackResId: Int = 0

    private var radius: Int = 0

    constructor() {
        // use for BrokenGraffiti
        context = null
        resources = null
    }

    private constructor(context: Context) {
        this.context = context
        resources = context.resources
    }

    override fun from(source: String?): GraffitiChaining {
        this.source = source
        return this
    }

    override fun from(sourceUri: Uri?): GraffitiChaining {
        this.sourceUri = sourceUri
        return this
    }

    override fun diskCache(useDiskCache: Boolean): GraffitiChaining {
        this.useDiskCache = useDiskCache
        return this
    }

    override fun fallback(fallbackResId: Int): GraffitiChaining {
        this.fallbackResId = fallbackResId
        return this
    }

    override fun get(listener: BitmapListener) {
        enqueue(listener)
    }

    override fun into(imageView: ImageView) {
        enqueue(ImageViewBitmapSetter(imageView))
    }

    override fun listener(listener: BitmapListener?): GraffitiChaining {
        this.listener = listener
        return this
    }

    override fun memCache(useMemCache: Boolean): GraffitiChaining {
        this.useMemCache = useMemCache
        return this
    }

    override fun radius(radius: Int): GraffitiChaining {
        this.radius = radius
        return this
    }

    override fun resize(width: Int, height: Int): GraffitiChaining {
        decodeOptions.setResize(width, height)
        return this
    }

    private fun enqueue(listener: BitmapListener) {
        val cacheKey = getCacheKey()

        // already exist cache
        BitmapMemCache.getCache(cacheKey)?.let { bitmap ->
            val caller = BitmapListenerCaller(listOfNotNull(listener, this.listener))
            caller.onReady(bitmap)
            return
        }

        // With neither a source nor a uri there is no loader, and the request is dropped without
        // calling any listener.
        val dataLoader = getImageLoader(cacheKey) ?: return
        val memCache: BitmapCache = getMemCache(cacheKey)
        val diskCache: BitmapCache = getDiskCache(cacheKey)

        // The disk-cache loader is added before the source loader, and the memory cache before the
        // disk cache.
        val job = Job()
            .cacheKey(cacheKey)
            .loader(DiskCacheLoader(context, source, cacheKey))
            .loader(dataLoader)
            .decoder(BitmapDecoder(this.decodeOptions))
            .cache(memCache)
            .cache(diskCache)
            .radius(radius)
            .done(BitmapListenerCaller(listOfNotNull(listener, this.listener)))
        Worker.enqueue(job)
    }

    private fun getDiskCache(cacheKey: String): BitmapCache =
        if (useDiskCache) {
            BitmapDiskCache(context, this.source, cacheKey)
        } else {
            // With disk caching off, a remover is passed in the cache slot instead of a cache.
            BitmapDiskCacheRemover(context, this.source, cacheKey)
        }

    private fun getMemCache(cacheKey: String): BitmapCache =
        if (useMemCache) {
            BitmapMemCache(cacheKey = cacheKey)
        } else {
            BitmapMemCacheRemover(cacheKey = cacheKey)
        }

    private fun getCacheKey(): String {
        val width = decodeOptions.resizeWidth
        val height = decodeOptions.resizeHeight
        // source takes precedence over sourceUri; with neither, the key is built from the string
        // "null".
        val from = this.source ?: this.sourceUri.toString()
        // Both dimensions must be positive: resize(100, 0) gives the same key as no resize.
        return if (height > 0 && width > 0) {
            GraffitiUtil.getCacheKey(from, width, height)
        } else {
            GraffitiUtil.getCacheKey(from)
        }
    }

    /**
     * A uri takes precedence; a source starting with http, which includes https, goes to
     * UrlLoader, and any other source is treated as a file path.
     */
    private fun getImageLoader(cacheKey: String): ImageLoader? = if (sourceUri != null) {
        UriLoader(context, sourceUri!!, cacheKey)
    } else if (source?.startsWith("http") == true) {
        UrlLoader(context, source!!, cacheKey)
    } else {
        source?.let {
            FileLoader(it)
        }
    }

    // Forwards each result to every listener
    private class BitmapListenerCaller(private val listeners: List<BitmapListener>) : BitmapListener {
        override fun onFailed() {
            listeners.forEach {
                it.onFailed()
            }
        }

        override fun onReady(bitmap: Bitmap) {
            listeners.forEach {
                it.onReady(bitmap)
            }
        }
    }

    /**
     * An inner class, so it reads fallbackResId and resources from the builder when a callback
     * fires.
     */
    private inner class ImageViewBitmapSetter(private val imageView: ImageView) : BitmapListener {
        override fun onFailed() {
            // With no fallback set, a failure leaves the view's current image in place.
            if (fallbackResId != 0 && resources != null && context != null) {
                val drawable = ResourcesCompat.getDrawable(resources!!, fallbackResId, context!!.theme)
                imageView.setImageDrawable(drawable)
            }
        }

        override fun onReady(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
