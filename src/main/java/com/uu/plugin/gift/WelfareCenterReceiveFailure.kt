/*
 * Logs a welfare center claim failure and forwards the error to an optional callback of any result
 * type.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

/**
 * 福利中心领取失败
 */
internal class WelfareCenterReceiveFailure(val callback: ResultCallback<*>?) {

    fun onFailure(response: HttpException?) {
        DevLogUtils.logHttpError("福利中心领取失败", response)
        // A null error throws here only if a callback is set.
        callback?.onError(response!!)
    }
}
