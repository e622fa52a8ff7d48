package co.lorbemex.android.commons.libs.graffiti.loader

import java.io.File

interface ImageLoader {
    /** The image as a local file, or null when this loader has none. */
    fun load(): File?
}
