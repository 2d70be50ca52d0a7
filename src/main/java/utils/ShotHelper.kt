package utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler

/**
 * The recognition step run on a saved screenshot: the frame counts as recognised when it is not
 * one single colour (a capture of a protected window comes out blank).
 */
class ShotHelper(context: Context) {
    private val mainHandler = Handler(context.mainLooper)

    interface ShotCallback {
        fun onStartShot()
        fun onFinishShot(success: Boolean)
    }

    /**
     * onStartShot is called at once; the pixels are read on a worker thread, and onFinishShot comes
     * on the main thread after the last read, so the callback may recycle the bitmap.
     * checkBlank off accepts every frame; sampled reads every 4th pixel of every 4th row.
     */
    fun capture(bitmap: Bitmap, callback: ShotCallback, checkBlank: Boolean, sampled: Boolean) {
        callback.onStartShot()
        Thread {
            val success = !checkBlank || !isBlank(bitmap, if (sampled) 4 else 1)
            mainHandler.post { callback.onFinishShot(success) }
        }.start()
    }

    private fun isBlank(bitmap: Bitmap, step: Int): Boolean {
        val width = bitmap.width
        val row = IntArray(width)
        val first = bitmap.getPixel(0, 0)
        for (y in 0 until bitmap.height step step) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1)
            for (x in 0 until width step step) {
                if (row[x] != first) return false
            }
        }
        return true
    }
}
