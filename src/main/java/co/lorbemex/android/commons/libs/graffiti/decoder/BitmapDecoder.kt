/*
 * Turns an image file into a Bitmap. When both resize dimensions in DecodeOptions are positive, a
 * bounds-only pass reads the image size so that a power-of-two sample size can be picked. The full
 * decode then runs, and the result is rotated to match the file's EXIF orientation. Rounded-corner
 * masking is a separate step that callers apply to an already decoded bitmap.
 */
package co.lorbemex.android.commons.libs.graffiti.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import co.lorbemex.android.commons.util.IOUtil
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

internal class BitmapDecoder(private val decodeOptions: DecodeOptions) {

    fun decode(file: File): Bitmap? {
        val fis: FileInputStream
        val fd: FileDescriptor
        try {
            fis = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        try {
            fd = fis.fd
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        val options = BitmapFactory.Options()
        // Both dimensions must be positive; with either left at zero, the DecodeOptions default,
        // the image is decoded at full size.
        if (decodeOptions.resizeWidth > 0 && decodeOptions.resizeHeight > 0) {
            options.inJustDecodeBounds = true
            // Because inJustDecodeBounds is set, this call only fills outWidth and outHeight
            // without allocating pixels, and calculateInSampleSize reads those fields.
            BitmapFactory.decodeFileDescriptor(fd, null, options)
            options.inSampleSize = calculateInSampleSize(options)
        }

        // This flag must be cleared before the real decode, or the next call would again return
        // only bounds.
        options.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options)

        IOUtil.closeQuietly(fis)

        return rotate(file, bitmap)
    }

    fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // The output starts fully transparent, so pixels outside the rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, pixels.toFloat(), pixels.toFloat(), paint)

        // SRC_IN keeps source pixels only where the rounded rectangle already laid down alpha,
        // which cuts off the corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        var inSampleSize = 1

        val height = options.outHeight
        val width = options.outWidth

        if (height > decodeOptions.resizeHeight || width > decodeOptions.resizeWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // The sample size doubles while the halved size still covers the target. For a
            // 4000x3000 image with a 1000x750 target, the halves are 2000x1500: 1 passes, 2 passes
            // (1000>=1000, 750>=750), and 4 fails (500<1000), so the result is 4 and the image
            // decodes at 1000x750.
            while (halfHeight / inSampleSize >= decodeOptions.resizeHeight && halfWidth / inSampleSize >= decodeOptions.resizeWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    private fun getOrientation(file: File): Int {
        try {
            val exif = ExifInterface(file.path)

            val attribute = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
            // A missing tag counts as normal orientation, and mirrored or transposed values fall
            // through to 0 degrees below.
            val orientation = attribute?.toInt() ?: ExifInterface.ORIENTATION_NORMAL

            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            // no-op
        }

        return 0
    }

    private fun rotate(file: File, bitmap: Bitmap): Bitmap {
        val orientation = getOrientation(file)

        if (orientation == 0) {
            // No rotation needed
            return bitmap
        }

        val matrix = Matrix()
        matrix.postRotate(orientation.toFloat())

        // The rotated copy is filtered, and for 90 or 270 degrees its width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

}
