/*
 * Reports a real-name verification failure to the callback's error handler, then logs the code and
 * message.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.LoginCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

internal suspend fun deliverRealNameFailure(callback: LoginCallback?, result: HttpException?) {
    // A non-null callback needs a non-null result, or !! throws before logging.
    callback?.onLoginError(result!!)
    DevLogUtils.error("实名认证失败--->Code："+result?.code+"--->Msg："+result?.displayMessage)
}
