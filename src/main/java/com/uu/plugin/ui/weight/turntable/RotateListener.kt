/*
 * Turntable callbacks: start-button click, rotation animator updates, and the end position with
 * its text.
 */
package com.uu.plugin.ui.weight.turntable

import android.animation.ValueAnimator
import android.widget.ImageView

interface RotateListener  {
    abstract fun onStartClick(v: ImageView)
    abstract fun onRotateEnd(newSelecPosition: Int, des: String)
    abstract fun onRotateUpdate(animation: ValueAnimator)


}
