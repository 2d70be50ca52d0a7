package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Mosaic strokes over the image. Each stroke, kept in bitmap pixels (touches go through the
 * inverse of the fit-centre matrix), reveals its effect bitmap into a layer of the background's
 * size; that layer is merged onto the bitmap at 0,0 when saving.
 */
class MosaicView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Stroke(val path: Path, val effect: MosaicUtils.MosaicEffect, val width: Float)

    private val strokes = ArrayList<Stroke>()
    private var effects: HashMap<MosaicUtils.MosaicEffect, Bitmap>? = null
    private var effect = MosaicUtils.MosaicEffect.MOSAIC
    private var brushWidth = 80
    private var source: Bitmap? = null
    private var layer: Bitmap? = null
    private var operation = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val point = FloatArray(2)

    fun setIsOperation(operation: Boolean) {
        this.operation = operation
    }

    /** The image being edited; it sets the layer's size. */
    fun setMosaicBackgroundResource(bitmap: Bitmap) {
        source = bitmap
        val current = layer
        if (current == null || current.width != bitmap.width || current.height != bitmap.height) {
            layer = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            redraw()
        }
    }

    fun setMosaicResource(resources: HashMap<MosaicUtils.MosaicEffect, Bitmap>) {
        this.effects = resources
    }

    fun setMosaicBrushWidth(width: Int) {
        brushWidth = width
    }

    fun setMosaicEffect(effect: MosaicUtils.MosaicEffect) {
        this.effect = effect
    }

    fun hasMosaic(): Boolean = strokes.isNotEmpty()

    fun getMosaicBit(): Bitmap? = layer

    /** Removes the latest stroke. */
    fun undo() {
        if (strokes.isNotEmpty()) {
            strokes.removeAt(strokes.size - 1)
            redraw()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operation || layer == null || effects == null) {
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
                path.lineTo(point[0], point[1])
                strokes.add(Stroke(path, effect, brushWidth.toFloat()))
            }
            MotionEvent.ACTION_MOVE -> strokes[strokes.size - 1].path.lineTo(point[0], point[1])
            else -> return true
        }
        redraw()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = layer ?: return
        canvas.drawBitmap(bitmap, displayMatrix(), null)
    }

    private fun redraw() {
        val bitmap = layer ?: return
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        for (stroke in strokes) {
            val effectBitmap = effects?.get(stroke.effect) ?: continue
            paint.shader = BitmapShader(effectBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.strokeWidth = stroke.width
            canvas.drawPath(stroke.path, paint)
        }
        invalidate()
    }

    /** Fits the background in this view, centred, as the image view shows it. */
    private fun displayMatrix(): Matrix {
        val matrix = Matrix()
        val bitmap = source ?: return matrix
        matrix.setRectToRect(
            RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        return matrix
    }
}
