/*
 * Reads a text asset into one string, and throttles clicks to one per 800 ms window using a
 * timestamp held in this singleton.
 */
package com.uu.plugin.utils

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object AssetUtils {
    fun readAsset(context: Context?, fileName: String?): String? {
        var targetContent: String? = null
        try {
            val assetManager = context!!.assets
            // 通过管理器打开文件并读取
            val reader = InputStreamReader(
                assetManager.open(fileName!!), "UTF-8"
            )
            val bf = BufferedReader(reader)
            var line: String?
            val sb = StringBuilder()
            // Lines are appended without separators, so line breaks are lost. Any exception,
            // including a null context or file name, yields null.
            while (bf.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bf.close()
            reader.close()
            targetContent = sb.toString()
        } catch (ignored: Exception) {
        }
        return targetContent
    }

    private var lastClickTime: Long = 0

    /**
     * 判断是否快速点击
     */
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        // lastClickTime is updated even when a click is rejected. For clicks at t, t+500 and
        // t+1200 ms, the second and third are both flagged, because each gap is under 800.
        val flag = time - lastClickTime < 800
        if (flag) ToastUtils.showToast("请不要快速点击")
        lastClickTime = time
        return flag
    }
}
