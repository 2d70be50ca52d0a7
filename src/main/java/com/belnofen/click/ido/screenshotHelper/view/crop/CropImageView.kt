package com.belnofen.click.ido.screenshotHelper.view.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The crop box over the image, in view coordinates. A corner drag resizes it, a drag inside moves
 * it; it stays within the rectangle given by setCropRect (the displayed bitmap).
 */
class CropImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val cropRect = RectF()
    private val bounds = RectF()
    private var operation = false
    private val density = resources.displayMetrics.density
    private val handleSize = 24 * density
    private val minSize = 2 * handleSize
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** What the current drag changes: the corner it grabbed, or the whole box. */
    private enum class Drag { NONE, MOVE, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM }

    private var drag = Drag.NONE
    private var lastX = 0f
    private var lastY = 0f

    fun setIsOperation(operation: Boolean) {
        this.operation = operation
    }

    /** Sets the box and its limits to the rect; null clears both. */
    fun setCropRect(rect: RectF?) {
        if (rect == null) {
            cropRect.setEmpty()
            bounds.setEmpty()
        } else {
            cropRect.set(rect)
            bounds.set(rect)
        }
        invalidate()
    }

    /** A copy of the box, so callers may map it in place. */
    fun getCropRect(): RectF = RectF(cropRect)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operation || cropRect.isEmpty) {
            return false
        }
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                drag = when {
                    near(x, y, cropRect.left, cropRect.top) -> Drag.LEFT_TOP
                    near(x, y, cropRect.right, cropRect.top) -> Drag.RIGHT_TOP
                    near(x, y, cropRect.left, cropRect.bottom) -> Drag.LEFT_BOTTOM
                    near(x, y, cropRect.right, cropRect.bottom) -> Drag.RIGHT_BOTTOM
                    cropRect.contains(x, y) -> Drag.MOVE
                    else -> Drag.NONE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                when (drag) {
                    Drag.MOVE -> {
                        val mx = clamp(dx, bounds.left - cropRect.left, bounds.right - cropRect.right)
                        val my = clamp(dy, bounds.top - cropRect.top, bounds.bottom - cropRect.bottom)
                        cropRect.offset(mx, my)
                    }
                    Drag.LEFT_TOP -> {
                        cropRect.left = clamp(x, bounds.left, cropRect.right - minSize)
                        cropRect.top = clamp(y, bounds.top, cropRect.bottom - minSize)
                    }
                    Drag.RIGHT_TOP -> {
                        cropRect.right = clamp(x, cropRect.left + minSize, bounds.right)
                        cropRect.top = clamp(y, bounds.top, cropRect.bottom - minSize)
                    }
                    Drag.LEFT_BOTTOM -> {
                        cropRect.left = clamp(x, bounds.left, cropRect.right - minSize)
                        cropRect.bottom = clamp(y, cropRect.top + minSize, bounds.bottom)
                    }
                    Drag.RIGHT_BOTTOM -> {
                        cropRect.right = clamp(x, cropRect.left + minSize, bounds.right)
                        cropRect.bottom = clamp(y, cropRect.top + minSize, bounds.bottom)
                    }
                    Drag.NONE -> {}
                }
                invalidate()
            }
            else -> drag = Drag.NONE
        }
        lastX = x
        lastY = y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (cropRect.isEmpty) {
            return
        }
        // Shades the image outside the box.
        canvas.drawRect(0f, 0f, width.toFloat(), cropRect.top, shadePaint)
        canvas.drawRect(0f, cropRect.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, cropRect.top, cropRect.left, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect.right, cropRect.top, width.toFloat(), cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect, linePaint)
        val r = handleSize / 4
        canvas.drawCircle(cropRect.left, cropRect.top, r, handlePaint)
        canvas.drawCircle(cropRect.right, cropRect.top, r, handlePaint)
        canvas.drawCircle(cropRect.left, cropRect.bottom, r, handlePaint)
        canvas.drawCircle(cropRect.right, cropRect.bottom, r, handlePaint)
    }

    /** Keeps value within low..high; high wins when they cross, so it never throws. */
    private fun clamp(value: Float, low: Float, high: Float): Float = Math.min(Math.max(value, low), high)

    private fun near(x: Float, y: Float, px: Float, py: Float): Boolean =
        Math.abs(x - px) <= handleSize && Math.abs(y - py) <= handleSize
}
