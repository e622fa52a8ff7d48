/*
 * Holds the target decode size that BitmapDecoder reads; zero in either dimension, the default,
 * turns downsampling off.
 */
package co.lorbemex.android.commons.libs.graffiti.decoder

internal class DecodeOptions {

    var resizeWidth: Int = 0
        private set

    var resizeHeight: Int = 0
        private set

    fun setResize(resizeWidth: Int, resizeHeight: Int) {
        this.resizeWidth = resizeWidth
        this.resizeHeight = resizeHeight
    }

}
