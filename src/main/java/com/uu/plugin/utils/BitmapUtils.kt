/*
 * Scales a bitmap to a given width and height through a Matrix.
 */
package com.uu.plugin.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {
    /**
     * 图片缩放
     *
     * @param bitmap 需要缩放的图片
     * @param w      缩放宽度
     * @param h      缩放高度
     * @return 缩放完毕的图片
     */
    fun scaleBitmap(bitmap: Bitmap?, w: Int, h: Int): Bitmap? {
        var newBitmap: Bitmap? = bitmap
        if (bitmap != null) {
            val originalWidth = bitmap.width
            val originalHeight = bitmap.height
            val matrix = Matrix()
            // The axes scale independently, so aspect ratio is not kept: 200x100 to 100x100 uses
            // factors 0.5 and 1.0. A null input is returned as null.
            matrix.postScale(w.toFloat() / originalWidth, h.toFloat() / originalHeight)
            newBitmap = Bitmap.createBitmap(
                bitmap,
                0, 0, originalWidth, originalHeight, matrix, true
            )
            if (newBitmap == null) {
                newBitmap = bitmap
            }
        }
        return newBitmap
    }
}
