/*
 * Hands a successful gift task result to an optional GiftTaskCallback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.GiftTaskCallback
import com.uu.plugin.entity.GiftTaskEntity

/*
 *  礼包任务领取请求成功
 */
internal class GiftTaskSuccess(val callback: GiftTaskCallback?) {

    fun onSuccess(giftTaskEntity: GiftTaskEntity?) {
        // A null entity throws only when a callback is set.
        callback?.onGiftTaskSuccess(giftTaskEntity!!)
    }
}
