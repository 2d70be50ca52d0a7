package com.belnofen.click.ido.screenshotHelper.view.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView shown through a base matrix (how the bitmap fits the view) followed by a supp
 * matrix (the user's zoom). Their product is the display matrix.
 */
open class ImageViewTouchBase(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    enum class DisplayType { FIT }

    protected val baseMatrix = Matrix()
    protected val suppMatrix = Matrix()
    private val displayMatrix = Matrix()
    private var displayType = DisplayType.FIT

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Drops any zoom and lays the bitmap out again as the type says. */
    fun setDisplayType(type: DisplayType) {
        displayType = type
        suppMatrix.reset()
        updateBaseMatrix()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        updateBaseMatrix()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateBaseMatrix()
    }

    /** The current display matrix: bitmap pixels to view coordinates. */
    fun getImageViewMatrix(): Matrix {
        displayMatrix.set(baseMatrix)
        displayMatrix.postConcat(suppMatrix)
        return Matrix(displayMatrix)
    }

    /** The bitmap's rectangle as displayed, in view coordinates; null without a drawable. */
    fun getBitmapRect(): RectF? {
        val drawable = drawable ?: return null
        val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        getImageViewMatrix().mapRect(rect)
        return rect
    }

    protected fun applyMatrix() {
        imageMatrix = getImageViewMatrix()
    }

    private fun updateBaseMatrix() {
        val drawable = drawable
        baseMatrix.reset()
        if (drawable != null && width > 0 && height > 0 && displayType == DisplayType.FIT) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        applyMatrix()
    }
}
