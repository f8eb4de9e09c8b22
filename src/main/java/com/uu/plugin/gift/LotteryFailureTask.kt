/*
 * Reports a failed lottery role request by logging the error and then handing it to an optional
 * power callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

internal class LotteryFailureTask(private val callback: PowerCallback?) {

    fun onFailure(error: HttpException?) {
        DevLogUtils.logHttpError("获取福利中心抽奖角色失败", error)
        // When callback is null, the safe call skips its argument, so error!! is not evaluated.
        callback?.onPowerError(error!!)
    }
}
