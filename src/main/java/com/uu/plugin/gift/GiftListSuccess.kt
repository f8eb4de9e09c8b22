/*
 * Hands a fetched gift list to the optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.account.callback.GameGiftListCallback
import kotlinx.coroutines.CoroutineScope

class GiftListSuccess(
    private val callback: GameGiftListCallback?
) {
    suspend fun CoroutineScope.onSuccess(items: List<GameGiftListEntity>?) {
        // The list is passed as it is, not copied as in ActiveListSuccess; a null list throws only
        // when a callback is set.
        callback?.onGameGiftListSuccess(items!!)
    }
}
