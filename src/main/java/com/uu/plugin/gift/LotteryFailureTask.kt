package com.uu.plugin.gift

import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.LogUtils2

/**
 * Logs first, then forwards; a null error throws only when a callback is set.
 */
internal class LotteryFailureTask(private val callback: PowerCallback?) {

    fun createLotteryFailure(error: HttpException?) {
        LogUtils2.logHttpError("获取福利中心抽奖角色失败", error)
        callback?.onPowerError(error!!)
    }
}
