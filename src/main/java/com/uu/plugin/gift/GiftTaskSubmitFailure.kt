/*
 * Logs a failed gift task submission and reports the error to an optional GiftTaskCallback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.GiftTaskCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

/**
 * 提交任务领取奖励失败
 */
internal class GiftTaskSubmitFailure(val callback: GiftTaskCallback?) {

    fun onFailure(response: HttpException?) {
        DevLogUtils.logHttpError("提交任务领取奖励失败", response)
        if (callback != null) {
            // With a callback set, a null error throws here instead of reaching it.
            callback.onGiftTaskError(response!!)
        }
    }
}
