package co.lorbemex.android.commons.domain

import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.util.Locale

data class Document(

    /**
     * Alternative text for the document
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
     * Type of the document
     */
    @SerializedName("type")
    val type: String? = null,

    /**
     * URL for the document
     */
    @SerializedName("url")
    val url: String = ""
) {
    /**
     * The URL alone supplies the fallback name, because no content disposition or MIME type is
     * passed. For example, ".../report.pdf" gives "report.pdf".
     */
    fun getFileName(): String = fileName ?: URLUtil.guessFileName(url, null, null)

    /**
     * A non-null type overrides the URL extension, even when that type is unrecognised.
     */
    val fileType: MediaFile.Type
        get() = if (type == null) {
            val ext = MimeTypeMap.getFileExtensionFromUrl(url)
            // Lowercasing makes "FILE.PDF" map to PDF. A URL with no extension falls to Generic.
            when (ext.lowercase(Locale.getDefault())) {
                "doc", "docx" -> MediaFile.Type.Doc
                "xls", "xlsx" -> MediaFile.Type.Excel
                "ppt", "pptx" -> MediaFile.Type.PPT
                "pdf" -> MediaFile.Type.PDF
                "mp3" -> MediaFile.Type.Audio
                else -> MediaFile.Type.Generic
            }
        } else {
            // The type must equal a constant name exactly, so "PDF" parses but "pdf" gives Generic
            // rather than throwing.
            try {
                MediaFile.Type.valueOf(type)
            } catch (e: IllegalArgumentException) {
                MediaFile.Type.Generic
            }
        }
}
