/*
 * A single callback that FloatWindow calls each time its icon is clicked.
 */
package com.uu.plugin.ui.weight.floating

/**
 * 悬浮窗点击回调
 */
interface FloatCallback {
    fun onFloatClick()
}
