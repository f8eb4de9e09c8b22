package com.uu.plugin.manager

import android.content.Context
import android.os.Bundle
import com.qihoo360.replugin.a_2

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

        if (!a_2.a(
                context,
                a_2.a("", clz.name).putExtras(bundle)
            )
        ) {
            a_2.a(
                context,
                a_2.a("",
                    clz.name).putExtras(bundle)
            )
        }
    }
}
