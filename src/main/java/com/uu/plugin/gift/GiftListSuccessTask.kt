/*
 * Passes a gift list result, possibly null, to an optional callback's success method.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.GiftListCallback
import com.uu.plugin.entity.GiftListEntity

internal class GiftListSuccessTask(private val callback: GiftListCallback?) {

    fun onSuccess(entity: GiftListEntity?) {
        callback?.onGiftListSuccess(entity)
    }
}
