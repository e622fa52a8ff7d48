/*
 * These extensions show an image in an ImageView through Graffiti and differ in how they handle a
 * missing url: one sets a tinted placeholder, one applies a given visibility, and one reports an
 * error. Every path that loads passes the view's context to Graffiti.with, builds a request from
 * the url, and ends with into(this), which queues the load for this view.
 */
package co.lorbemex.android.commons.extensions

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.libs.graffiti.Graffiti

/**
 * Loads the image at [url].
 *  When [url] is null or empty, sets [imageRes] tinted with [tintColor].
 */
fun ImageView.loadOrSetDefault(url: String?, @DrawableRes imageRes: Int, @ColorInt tintColor: Int, cornerRadius: Int = 0) {
    visibility = View.VISIBLE
    if (url.isNullOrEmpty()) {
        setImageResource(imageRes)
        // SRC_IN keeps the placeholder's alpha shape and fills it with tintColor.
        setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN))
        return
    }
    // Removes any tint set by an earlier placeholder call on this view, so the loaded image is not
    // tinted.
    clearColorFilter()
    Graffiti.with(context).from(url).radius(cornerRadius).into(this)
}

fun ImageView.loadOrSetVisibility(url: String?, visibility: Int, cornerRadius: Int = 0) {
    // Only null hides the view. An empty string still goes to the loader, and the view is shown
    // again on this path.
    if (url == null) {
        this.visibility = visibility
        return
    }
    this.visibility = View.VISIBLE
    Graffiti.with(context).from(url).radius(cornerRadius).into(this)
}

fun ImageView.loadRemoteImage(url: String?, cornerRadius: Float = 0.toFloat(), onSuccess: (Bitmap) -> Unit = {}, onError: () -> Unit = {}) {
    if (url == null) {
        onError()
        return
    }
    Graffiti.with(context)
        .from(url)
        .listener(object : BitmapListener {
            override fun onReady(bitmap: Bitmap) {
                val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                // Rounding is done here on the drawable instead of through radius(), with a float
                // corner radius.
                drawable.cornerRadius = cornerRadius
                drawable.setAntiAlias(true)
                drawable.setFilterBitmap(true)
                setImageDrawable(drawable)
                onSuccess(bitmap)
            }

            override fun onFailed() {
                onError()
            }
        })
        .into(this)
}

/**
 * A null url keeps the view's space in the layout but makes it invisible; any other string,
 * including an empty one, is loaded.
 */
fun ImageView.loadOrSetInvisible(url: String?, cornerRadius: Int = 0) =
    loadOrSetVisibility(url, View.INVISIBLE, cornerRadius)
