package com.belnofen.click.ido.screenshotHelper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RadioButton

/**
 * A RadioButton drawn as a round swatch of its android:color; the checked one gets a white ring.
 */
class ColorRadio(context: Context, attrs: AttributeSet?) : RadioButton(context, attrs) {

    private val swatchColor: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.color))
        swatchColor = array.getColor(0, Color.RED)
        array.recycle()
        buttonDrawable = null
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val ring = resources.displayMetrics.density * 3
        val radius = Math.min(cx, cy) - ring
        // A grey outline keeps dark swatches visible on the dark bar.
        paint.style = Paint.Style.FILL
        paint.color = if (isChecked) Color.WHITE else Color.GRAY
        canvas.drawCircle(cx, cy, radius + (if (isChecked) ring else ring / 3), paint)
        paint.color = swatchColor
        canvas.drawCircle(cx, cy, radius, paint)
    }
}
