/*
 * Forwards a successful gift exchange result to an optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.entity.GameGiftExchangeEntity

/**
 *  游戏礼包兑换请求成功
 */
internal class GameGiftExchangeSuccess(val callback: ResultCallback<GameGiftExchangeEntity>?) {
    fun onSuccess(giftExchangeEntity: GameGiftExchangeEntity?) {
        // With no callback nothing runs; with a callback set, a null entity throws before
        // onSuccess is reached.
        callback?.onSuccess(giftExchangeEntity!!)

    }

}
