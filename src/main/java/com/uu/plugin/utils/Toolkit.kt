/*
 * A single call, Utils.init, so utilcode helpers can reach the application.
 */
package com.uu.plugin.utils

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * 工具库启动：以宿主的 Application 初始化 utilcode。
 */
class Toolkit {
    fun init(app: Application) {
        Utils.init(app)
    }
}
