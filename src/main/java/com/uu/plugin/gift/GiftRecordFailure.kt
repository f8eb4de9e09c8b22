/*
 * Logs a failed fetch of the gift claim records and forwards the error to the optional result
 * callback's onError.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils
import kotlinx.coroutines.CoroutineScope

class GiftRecordFailure(
    private val callback: ResultCallback<List<GameGiftRecordEntity>>?
) {
    suspend fun CoroutineScope.onFailure(error: HttpException?) {
        DevLogUtils.logHttpError("获取福利中心领取记录失败", error)
        // A null error throws only when a callback exists, because the safe call skips the
        // argument otherwise.
        callback?.onError(error!!)
    }
}
