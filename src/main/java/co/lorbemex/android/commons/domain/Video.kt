/*
 * Describes a video attachment read through SerializedName keys; it can always report a file name,
 * even when none was stored.
 */
package co.lorbemex.android.commons.domain

import android.webkit.URLUtil

import co.lorbemex.android.commons.libs.uson.SerializedName

data class Video(
    @SerializedName("text") val text: String? = null,
    @SerializedName("file_name") private val fileName: String? = null,
    @SerializedName("url") val url: String = ""
) {
    fun getFileName(): String {
        // A stored file name wins; otherwise URLUtil guesses one from the URL alone, with no
        // content-disposition or MIME type to refine it.
        return fileName ?: URLUtil.guessFileName(url, null, null)
    }
}
