/*
 * Opens a screen in the host through RePlugin, by class name and with the caller's extras. A null
 * bundle opens nothing.
 */
package com.uu.plugin.manager

import android.content.Context
import android.os.Bundle
import com.qihoo360.replugin.RePlugin

/**
 * 界面打开管理类
 * */
object ActivityLauncher {

    /**
     * 打开指定界面
     * */
    fun launchActivity(
        context: Context?,
        clz: Class<*>,
        bundle: Bundle?
    ) {
        if (bundle == null)
            return

        if (!RePlugin.startActivity(
                context,
                RePlugin.createIntent("", clz.name).putExtras(bundle)
            )
        ) {
            // Runs only when the first start returns false. It makes one more attempt with an
            // identical intent, and its result is not checked.
            RePlugin.startActivity(
                context,
                RePlugin.createIntent("",
                    clz.name).putExtras(bundle)
            )
        }
    }
}
