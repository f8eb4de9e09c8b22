/*
 * Logs a failed withdraw request and shows the user a toast.
 */
package com.uu.plugin.gift

import com.blankj.utilcode.util.StringUtils
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.ToastUtils

/**
 * 提现申请失败
 */
internal class WithdrawRequestFailure {

    fun onFailure(response: HttpException?) {
        DevLogUtils.logHttpError("提现申请失败", response)
        // Prefers the server's own message; a null response or a null or empty serverMessage falls
        // back to the fixed text.
        if (!StringUtils.isEmpty(response?.serverMessage)) {
            ToastUtils.showToast(response?.serverMessage)
        } else {
            ToastUtils.showToast("提现申请提交失败，请重试")
        }
    }
}
