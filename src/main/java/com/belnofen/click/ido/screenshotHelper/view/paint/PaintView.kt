package com.belnofen.click.ido.screenshotHelper.view.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.util.AttributeSet
import com.belnofen.click.ido.screenshotHelper.view.StrokeLayerView

/** Freehand strokes over the image, each in the colour and width set when it started. */
class PaintView(context: Context, attrs: AttributeSet?) : StrokeLayerView<Int>(context, attrs) {

    private var strokeColor = Color.RED
    private var strokeWidth = 4f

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

    fun release() {
        layer?.recycle()
        layer = null
    }

    override fun newStroke(path: Path) = Stroke(path, strokeColor, strokeWidth)

    override fun applyStyle(stroke: Stroke<Int>): Boolean {
        paint.color = stroke.style
        return true
    }
}
