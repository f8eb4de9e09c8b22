/*
 * Passes fetched claim records to the optional result callback's onSuccess.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.account.callback.ResultCallback
import kotlinx.coroutines.CoroutineScope

class GiftRecordSuccess(
    private val callback: ResultCallback<List<GameGiftRecordEntity>>?
) {
    suspend fun CoroutineScope.onSuccess(items: List<GameGiftRecordEntity>?) {
        // A null records list throws only when a callback is set.
        callback?.onSuccess(items!!)
    }
}
