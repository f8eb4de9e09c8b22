/*
 * Short View helpers for visibility, debounced clicks and a larger touch area. Each one hands the
 * work to the platform or to utilcode.
 */
package util

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.uu.plugin.config.AppConfig

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Only VISIBLE counts; INVISIBLE and GONE both give false.
 */
fun View.isVisible() = visibility == View.VISIBLE

/** A click within the program's debounce interval of the last one is dropped. */
fun View.singleClick(block: (View) -> Unit) = clickThrottle(AppConfig.debounceInterval, block)

fun View.clickThrottle(duration: Long, block: (View) -> Unit) =
    ClickUtils.applySingleDebouncing(this, duration) { block(it) }

/**
 * Grows the tap area by 10 dp, converted to pixels by SizeUtils.
 */
fun View.expandTouchArea() = ClickUtils.expandClickArea(this, SizeUtils.dp2px(10f))
