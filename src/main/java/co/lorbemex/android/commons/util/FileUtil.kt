/*
 * Stateless file helpers: copying a stream into a file, reading and formatting sizes, checking
 * that a file lies inside a directory, deleting a file and writing a Bitmap to a temporary JPEG.
 * Methods that take a nullable path don't throw on null; they return -1 or false instead.
 */
package co.lorbemex.android.commons.util

import android.graphics.Bitmap

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal object FileUtil {

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. On an IOException the output is
     * closed and the partial file is deleted before the exception is rethrown. A failed delete is
     * only logged.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyInputStreamToFile(input: InputStream, file: File) {
        val output = FileOutputStream(file)

        try {
            val buffer = ByteArray(1024)
            var count: Int

            while (input.read(buffer).also { count = it } > 0) {
                output.write(buffer, 0, count)
            }

            output.close()
        } catch (e: IOException) {
            IOUtil.closeQuietly(output)
            val deleted = file.delete()
            if (!deleted) {
                Logger.d("Failed to delete %s", file.absolutePath)
            }
            throw e
        }

        input.close()
    }

    @JvmStatic
    fun getFileSize(path: String?): Long {
        // -1 covers a null path, a missing file, and a path that is not a regular file, such as a
        // directory.
        var fileSize = -1L
        if (path == null) {
            return fileSize
        }

        val file = File(path)
        if (file.isFile) {
            Logger.d("delete [%s]", file.absolutePath)
            fileSize = file.length()
        }

        return fileSize
    }

    @JvmStatic
    fun getFileSizeInMB(fileSize: Long): Double {
        // Gives decimal megabytes rounded to one place. For example, 1,234,567 bytes gives
        // 1.234567, times 10 is 12.34567, which rounds to 12, so the result is 1.2.
        return Math.round(fileSize / 1000000.0 * 10) / 10.0
    }

    @JvmStatic
    fun isFileInDir(path: String?, dir: File?): Boolean {
        // False for a null argument. Otherwise true only for an existing regular file whose
        // normalized absolute path lies under the directory's normalized absolute path.
        if (path == null || dir == null) {
            return false
        }

        val file = File(path)
        if (dir.isDirectory && file.exists() && file.isFile) {
            val absPath = file.absoluteFile.normalize()
            val dirPath = dir.absoluteFile.normalize()
            // Kotlin's File.startsWith compares whole path components, so a file in /a/bc is not
            // counted as being under /a/b.
            if (absPath.startsWith(dirPath)) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun removeFile(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val file = File(path)
        if (file.isFile) {
            Logger.d("Delete file %s", file.absolutePath)
            return file.delete()
        }

        return false
    }

    /**
     * Writes the bitmap as a quality-85 JPEG into a new temp file in dir, or in the system temp
     * directory if dir is null, and returns its absolute path. After an IOException or
     * IllegalStateException it returns null. The stream is closed in every case.
     */
    @JvmStatic
    fun saveTempImage(dir: File?, prefix: String?, image: Bitmap): String? {
        var outputStream: FileOutputStream? = null
        try {
            val file = File.createTempFile(prefix, ".jpg", dir)

            outputStream = FileOutputStream(file)
            image.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
            outputStream.flush()

            return file.absolutePath
        } catch (e: IOException) {
            Logger.w(e, "Failed to save a temp image file")
        } catch (e: IllegalStateException) {
            Logger.w(e, "Failed to save a temp image file")
        } finally {
            IOUtil.closeQuietly(outputStream)
        }

        return null
    }

    @JvmStatic
    fun exists(path: String?): Boolean {
        return path != null && File(path).isFile
    }
}
