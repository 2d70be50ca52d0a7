package app.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import java.io.FileOutputStream
import java.io.IOException

/** Bitmap steps of the editor and the float button: merge, save, scale and rotate. */
object BitmapUtils {

    /**
     * Draws the layer over a mutable copy of the base at 0,0, so the layer must have the base's
     * pixel size. A null base throws IllegalArgumentException.
     */
    fun merge(base: Bitmap?, layer: Bitmap?): Bitmap? {
        val result = requireNotNull(base).copy(Bitmap.Config.ARGB_8888, true)
        if (layer != null) {
            Canvas(result).drawBitmap(layer, 0f, 0f, null)
        }
        return result
    }

    /** Compresses the bitmap into the file at path; a failed write is only logged. */
    fun saveToFile(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat) {
        try {
            FileOutputStream(path).use { bitmap?.compress(format, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /** Scales down so the longest side is at most max; a bitmap within max is returned as is. */
    fun scaleToMax(bitmap: Bitmap, max: Int): Bitmap? {
        val longest = Math.max(bitmap.width, bitmap.height)
        if (longest <= max) {
            return bitmap
        }
        val scale = max.toFloat() / longest
        val width = Math.max(1, Math.round(bitmap.width * scale))
        val height = Math.max(1, Math.round(bitmap.height * scale))
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Turns the bitmap by degrees, clockwise for positive values. */
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
