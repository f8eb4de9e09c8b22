/*
 * Shows a fixed success toast after a withdraw request; the returned value is ignored.
 */
package com.uu.plugin.gift

import com.uu.plugin.utils.ToastUtils

/**
 * 提现申请提交成功
 */
internal class WithdrawSubmitSuccess {

    fun onSuccess(value: Any?) {
        ToastUtils.showToast("提现申请提交成功")
    }
}
