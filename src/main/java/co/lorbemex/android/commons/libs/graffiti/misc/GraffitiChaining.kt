/*
 * The options of an image request, chained until it ends either in get, which answers a
 * BitmapListener, or in into, which targets an ImageView.
 */
package co.lorbemex.android.commons.libs.graffiti.misc

import android.widget.ImageView
import co.lorbemex.android.commons.libs.graffiti.BitmapListener

interface GraffitiChaining {
    fun diskCache(useDiskCache: Boolean): GraffitiChaining

    fun memCache(useMemCache: Boolean): GraffitiChaining

    fun fallback(fallbackResId: Int): GraffitiChaining

    fun listener(listener: BitmapListener?): GraffitiChaining

    fun radius(radius: Int): GraffitiChaining

    fun resize(width: Int, height: Int): GraffitiChaining

    fun get(listener: BitmapListener)

    fun into(imageView: ImageView)
}
