package com.uu.plugin.account.callback

import com.uu.plugin.entity.GiftListEntity
import com.uu.plugin.http.error.HttpException

/**
 * The gift list entity on success may be null.
 */
interface GiftListCallback {
    fun onGiftListSuccess(entity: GiftListEntity?)
    fun onGiftListError(error: HttpException?)
}
