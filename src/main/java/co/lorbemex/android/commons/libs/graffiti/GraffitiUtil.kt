/*
 * Support code for the image loader: cache keys are MD5 hex strings of a path, optionally with
 * resize dimensions appended. JPEG or PNG is chosen from a path's extension or a content uri's
 * MIME type, and a cache file's name is given a matching extension. A bitmap is written to a file,
 * and the file is deleted when writing fails.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object GraffitiUtil {
    fun getCacheKey(path: String, width: Int, height: Int): String {
        // For example, "a.png" with 100 and 50 hashes the string "a.png_100x50".
        return getCacheKey(path + "_" + width + "x" + height)
    }

    fun getCompressFormat(path: String): Bitmap.CompressFormat {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path)
        // Only extensions ending in jpg map to JPEG; jpeg, webp, an empty extension and all others
        // give PNG.
        return if (extension.endsWith("jpg")) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
    }

    /**
     * Resolves the file named [fileName] in [parentDir],
     *  with the extension matching [compressFormat].
     */
    fun resolveFile(
        parentDir: File?,
        fileName: String?,
        compressFormat: Bitmap.CompressFormat
    ) = when (compressFormat) {
        // Only PNG gets .png; JPEG and every other format get .jpg.
        Bitmap.CompressFormat.PNG -> File(parentDir, "$fileName.png")
        else                       -> File(parentDir, "$fileName.jpg")
    }

    fun writeFile(
        bitmap: Bitmap,
        targetFile: File,
        compressFormat: Bitmap.CompressFormat,
        quality: Int
    ): Boolean {
        return try {
            val written = targetFile.outputStream().use {
                bitmap.compress(compressFormat, quality, it)
            }
            // compress returned false, so the partial file is removed and no broken cache entry is
            // left.
            if (!written) {
                targetFile.delete()
                Logger.w("saveTempFile failed to compress: %s", targetFile.absolutePath)
                return false
            }
            Logger.d("Succeed to write a bitmap to file: %s", targetFile.absolutePath)
            true
        } catch (e: IOException) {
            Logger.w(e, "saveTempFile failed")
            targetFile.delete()
            false
        }
    }

    /**
     * MD5 hex digest of [path], or its hash code when MD5 is not available.
     */
    fun getCacheKey(path: String): String = try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(path.toByteArray())
        digest.digest()
            .map { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
            .reduce(String::plus)
    } catch (e: NoSuchAlgorithmException) {
        // This fallback key is a decimal number and can be negative.
        path.hashCode().toString()
    }

    fun getCompressFormat(context: Context?, uri: Uri): Bitmap.CompressFormat {
        // Content uris are resolved through their MIME type; http, https and file uris use the
        // extension in the uri string; other schemes default to PNG.
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mimeType = context?.contentResolver?.getType(uri)
            // A null MIME type, from a null context or an unknown type, gives a null extension and
            // therefore PNG.
            val type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (type != null && type.endsWith("jpg")) {
                Bitmap.CompressFormat.JPEG
            } else {
                Bitmap.CompressFormat.PNG
            }
        } else if (uri.scheme?.startsWith("http") == true || uri.scheme == ContentResolver.SCHEME_FILE) {
            getCompressFormat(uri.toString())
        } else {
            Bitmap.CompressFormat.PNG
        }
    }
}
