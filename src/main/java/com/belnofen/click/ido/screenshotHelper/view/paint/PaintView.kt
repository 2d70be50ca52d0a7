package com.belnofen.click.ido.screenshotHelper.view.paint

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
 * Freehand strokes over the image. The strokes are kept in bitmap pixels (touches go through the
 * inverse of the fit-centre matrix) and drawn into a layer of the canvas size, so the layer can be
 * merged onto the bitmap at 0,0.
 */
class PaintView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Stroke(val path: Path, val color: Int, val width: Float)

    private val strokes = ArrayList<Stroke>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private var layer: Bitmap? = null
    private var operation = false
    private var strokeColor = Color.RED
    private var strokeWidth = 4f
    private val point = FloatArray(2)

    fun setIsOperation(operation: Boolean) {
        this.operation = operation
    }

    fun setWidth(width: Float) {
        strokeWidth = width
    }

    fun setColor(color: Int) {
        strokeColor = color
    }

    /** A new layer of the bitmap's size; the strokes so far are drawn into it again. */
    fun setCanvasSize(width: Int, height: Int) {
        layer?.recycle()
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        redraw()
    }

    fun hasPaint(): Boolean = strokes.isNotEmpty()

    fun getPaintBit(): Bitmap? = layer

    /** Removes the latest stroke. */
    fun undo() {
        if (strokes.isNotEmpty()) {
            strokes.removeAt(strokes.size - 1)
            redraw()
        }
    }

    fun release() {
        layer?.recycle()
        layer = null
    }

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
                strokes.add(Stroke(path, strokeColor, strokeWidth))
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

    private fun redraw() {
        val bitmap = layer ?: return
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        for (stroke in strokes) {
            paint.color = stroke.color
            paint.strokeWidth = stroke.width
            canvas.drawPath(stroke.path, paint)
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
