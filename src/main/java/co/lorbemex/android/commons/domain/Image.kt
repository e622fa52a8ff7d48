package co.lorbemex.android.commons.domain

import android.webkit.URLUtil
import co.lorbemex.android.commons.libs.uson.SerializedName

data class Image(

    /**
     * Alternative text for the Image
     */
    @SerializedName("text")
    val text: String? = null,

    /**
     * Raw file name, may be null.
     *
     * Use [getFileName] instead, which falls back to a name guessed from [url].
     */
    @SerializedName("file_name")
    private val fileName: String? = null,

    /**
     * URL for the Image
     */
    @SerializedName("url")
    val url: String = ""
) {
    /**
     * When fileName is null, the name is guessed from the URL alone. For example, ".../photo.jpg"
     * gives "photo.jpg".
     */
    fun getFileName(): String = fileName ?: URLUtil.guessFileName(url, null, null)
}
