package com.uu.plugin.ui.weight.floating

import android.graphics.Bitmap

/**
 * 悬浮窗菜单项：标题、背景色、文字色、图标、描述
 */
class FloatItem(
    val title: String,
    val bgColor: Int,
    val textColor: Int,
    val icon: Bitmap,
    val description: String
)
