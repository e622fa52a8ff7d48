/*
 * Returns the file at the given path when it exists, otherwise null, without copying it.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import java.io.File

internal class FileLoader(private val path: String) : ImageLoader {

    override fun load(): File? {
        val file = File(path)
        return if (!file.exists()) {
            null
        } else {
            file
        }
    }

}
