/*
 * A Graffiti in which every chaining method returns the same instance unchanged and the terminal
 * calls, get and into, do nothing. Graffiti.with returns it for a null context, so a chain built
 * from it loads nothing and never calls a listener.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.net.Uri
import android.widget.ImageView

/**
 * A Graffiti class that want to use an operator as a `black-hole`/`no-op`.
 */
class BrokenGraffiti : Graffiti() {

    override fun diskCache(useDiskCache: Boolean): BrokenGraffiti {
        return this
    }

    override fun fallback(fallbackResId: Int): BrokenGraffiti {
        return this
    }

    override fun from(source: String?): BrokenGraffiti {
        return this
    }

    override fun from(sourceUri: Uri?): BrokenGraffiti {
        return this
    }

    /**
     * The listener receives neither onReady nor onFailed.
     */
    override fun get(listener: BitmapListener) {
    }

    override fun into(imageView: ImageView) {
    }

    override fun listener(listener: BitmapListener?): BrokenGraffiti {
        return this
    }

    override fun memCache(useMemCache: Boolean): BrokenGraffiti {
        return this
    }

    override fun radius(radius: Int): BrokenGraffiti {
        return this
    }

    override fun resize(width: Int, height: Int): BrokenGraffiti {
        return this
    }
}
