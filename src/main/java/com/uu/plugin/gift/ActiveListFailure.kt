/*
 * Logs a failed activity-list fetch and forwards the error to the optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ActiveListCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils
import kotlinx.coroutines.CoroutineScope

class ActiveListFailure(
    private val callback: ActiveListCallback?
) {
    suspend fun CoroutineScope.onFailure(error: HttpException?) {
        DevLogUtils.logHttpError("获取福利中心活动列表失败", error)
        // A null error throws here only when a callback is set; with no callback, the safe call
        // skips evaluating error!!.
        callback?.onActiveListError(error!!)
    }
}
