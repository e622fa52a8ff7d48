/*
 * Something a finished bitmap is handed to; cache returns a Boolean result.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap

interface BitmapCache {
    fun cache(bitmap: Bitmap): Boolean
}
