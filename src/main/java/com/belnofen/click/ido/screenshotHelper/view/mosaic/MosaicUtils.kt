package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.content.Context
import android.graphics.Bitmap

/** Builds the two effect bitmaps the mosaic brush reveals, each of the source's size. */
object MosaicUtils {

    enum class MosaicEffect { MOSAIC, GROUND_GLASS }

    /** Pixelates: each square block takes the average colour of its pixels. */
    fun makeMosaic(bitmap: Bitmap): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        val block = Math.max(4, Math.max(width, height) / 40)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var top = 0
        while (top < height) {
            val bottom = Math.min(top + block, height)
            var left = 0
            while (left < width) {
                val right = Math.min(left + block, width)
                var a = 0L; var r = 0L; var g = 0L; var b = 0L
                for (y in top until bottom) {
                    for (x in left until right) {
                        val c = pixels[y * width + x]
                        a += (c ushr 24) and 0xff
                        r += (c shr 16) and 0xff
                        g += (c shr 8) and 0xff
                        b += c and 0xff
                    }
                }
                val n = (bottom - top).toLong() * (right - left)
                val average = ((a / n).toInt() shl 24) or ((r / n).toInt() shl 16) or
                    ((g / n).toInt() shl 8) or (b / n).toInt()
                for (y in top until bottom) {
                    for (x in left until right) {
                        pixels[y * width + x] = average
                    }
                }
                left += block
            }
            top += block
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Frosted glass: a blur made by scaling down to an eighth and back up with filtering. */
    fun makeGroundGlass(context: Context, bitmap: Bitmap): Bitmap? {
        val small = Bitmap.createScaledBitmap(
            bitmap, Math.max(1, bitmap.width / 8), Math.max(1, bitmap.height / 8), true
        )
        val result = Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
        if (small != result) {
            small.recycle()
        }
        return result
    }
}
