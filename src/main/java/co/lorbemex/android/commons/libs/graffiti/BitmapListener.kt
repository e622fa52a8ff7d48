/*
 * The answer to an image request: the bitmap, or that it failed.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.graphics.Bitmap

interface BitmapListener {
    fun onReady(bitmap: Bitmap)

    fun onFailed()
}
