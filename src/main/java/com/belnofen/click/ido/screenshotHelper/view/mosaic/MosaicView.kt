package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import com.belnofen.click.ido.screenshotHelper.view.StrokeLayerView

/**
 * Mosaic strokes over the image. Each stroke reveals its effect bitmap into a layer of the
 * background's size; that layer is merged onto the bitmap at 0,0 when saving.
 */
class MosaicView(context: Context, attrs: AttributeSet?) :
    StrokeLayerView<MosaicUtils.MosaicEffect>(context, attrs) {

    private var effects: HashMap<MosaicUtils.MosaicEffect, Bitmap>? = null
    private var effect = MosaicUtils.MosaicEffect.MOSAIC
    private var brushWidth = 80

    /** The image being edited; it sets the layer's size. */
    fun setMosaicBackgroundResource(bitmap: Bitmap) {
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

    override fun newStroke(path: Path) = effects?.let { Stroke(path, effect, brushWidth.toFloat()) }

    override fun applyStyle(stroke: Stroke<MosaicUtils.MosaicEffect>): Boolean {
        val effectBitmap = effects?.get(stroke.style) ?: return false
        paint.shader = BitmapShader(effectBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        return true
    }
}
