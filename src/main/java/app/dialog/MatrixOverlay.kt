package app.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask

/**
 * Copies the input into a mutable ARGB_8888 bitmap off the main thread and, if there is an
 * overlay, lets the subclass draw it onto the copy. The copy is handed to onBitmapReady.
 */
abstract class MatrixOverlay(private val matrix: Matrix, private val hasOverlay: Boolean) :
    AsyncTask<Bitmap, Void, Bitmap?>() {

    abstract fun drawOverlay(canvas: Canvas, matrix: Matrix)

    abstract fun onBitmapReady(result: Bitmap)

    override fun doInBackground(vararg params: Bitmap): Bitmap? {
        val copy = params[0].copy(Bitmap.Config.ARGB_8888, true)
        if (hasOverlay) {
            drawOverlay(Canvas(copy), matrix)
        }
        return copy
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        if (result != null) {
            onBitmapReady(result)
        }
    }
}
