package com.belnofen.click.ido.screenshotHelper.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Strokes over the image, shared by the paint and mosaic overlays. The strokes are kept in bitmap
 * pixels (touches go through the inverse of the fit-centre matrix) and drawn into a layer of the
 * bitmap's size, so the layer can be merged onto the bitmap at 0,0. S is what a stroke draws with.
 */
abstract class StrokeLayerView<S>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    protected class Stroke<S>(val path: Path, val style: S, val width: Float)

    protected val strokes = ArrayList<Stroke<S>>()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    protected var layer: Bitmap? = null
    private var operation = false
    private val point = FloatArray(2)

    fun setIsOperation(operation: Boolean) {
        this.operation = operation
    }

    /** Removes the latest stroke. */
    fun undo() {
        if (strokes.isNotEmpty()) {
            strokes.removeAt(strokes.size - 1)
            redraw()
        }
    }

    /** A stroke that starts at this point, or null while there is nothing to draw with. */
    protected abstract fun newStroke(path: Path): Stroke<S>?

    /** Sets the paint up for a stroke; false skips the stroke. */
    protected abstract fun applyStyle(stroke: Stroke<S>): Boolean

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operation || layer == null) {
            return false
        }
        point[0] = event.x
        point[1] = event.y
        val inverse = Matrix()
        displayMatrix().invert(inverse)
        inverse.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val path = Path()
                path.moveTo(point[0], point[1])
                // A tap alone leaves a dot.
                path.lineTo(point[0], point[1])
                strokes.add(newStroke(path) ?: return false)
            }
            MotionEvent.ACTION_MOVE -> strokes[strokes.size - 1].path.lineTo(point[0], point[1])
            else -> return true
        }
        redraw()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = layer ?: return
        if (!bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, displayMatrix(), null)
        }
    }

    protected fun redraw() {
        val bitmap = layer ?: return
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        for (stroke in strokes) {
            if (applyStyle(stroke)) {
                paint.strokeWidth = stroke.width
                canvas.drawPath(stroke.path, paint)
            }
        }
        invalidate()
    }

    /** Fits the layer in this view, centred, as the image view shows the bitmap. */
    private fun displayMatrix(): Matrix {
        val matrix = Matrix()
        val bitmap = layer ?: return matrix
        matrix.setRectToRect(
            RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        return matrix
    }
}
