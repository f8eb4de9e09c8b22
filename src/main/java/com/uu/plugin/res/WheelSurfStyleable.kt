package com.uu.plugin.res

import com.uu.plugin.R

/**
 * Attribute arrays for obtainStyledAttributes.
 */
object WheelSurfStyleable {
    /** NoWordEditText's attributes: 0 allowSpace, 1 allowChinese, 2 hasPsdToggle, 3 passwordVisible, 4 maxLength. */
    @JvmField
    val NoWordEditText: IntArray = R.styleable.NoWordEditText
}
