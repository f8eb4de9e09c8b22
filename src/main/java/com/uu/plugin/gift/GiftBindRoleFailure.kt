/*
 * Logs a failed gift role bind, then hands the error, which may be null, to the optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.entity.GiftBindRoleEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

internal class GiftBindRoleFailure(val callback: ResultCallback<GiftBindRoleEntity?>?) {

    fun onFailure(response: HttpException?) {
        // Logging happens even when no callback is set.
        DevLogUtils.logHttpError("红包任务游戏角色绑定失败", response)
        callback?.onError(response)
    }
}
