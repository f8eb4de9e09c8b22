/*
 * Handles a failed role info request for gift tasks by logging the error and then forwarding it to
 * an optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.GiftRoleInfoCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

internal class RoleInfoFailureTask(private val callback: GiftRoleInfoCallback?) {

    fun onFailure(error: HttpException?) {
        DevLogUtils.logHttpError("红包任务获取角色信息失败", error)
        callback?.onGiftRoleInfoError(error!!)
    }
}
