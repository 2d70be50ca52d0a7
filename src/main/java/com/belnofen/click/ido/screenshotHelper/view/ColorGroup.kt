package com.belnofen.click.ido.screenshotHelper.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/** The paint colour choice: a RadioGroup of ColorRadio buttons. */
class ColorGroup(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    /** The id of the checked button, or -1 when none is checked. */
    fun getBtnId(): Int = checkedRadioButtonId
}
