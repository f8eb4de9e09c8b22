package com.uu.plugin.gift

import com.uu.plugin.account.callback.ActiveListCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.LogUtils2
import kotlinx.coroutines.CoroutineScope

class ActiveListFailure(
    private val callback: ActiveListCallback?
) {
    /**
     * Always logs first; a null error throws only when a callback exists.
     */
    suspend fun CoroutineScope.createError(error: HttpException?) {
        LogUtils2.logHttpError("获取福利中心活动列表失败", error)
        callback?.onActiveListError(error!!)
    }
}
