package com.uu.plugin.account.callback

import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.http.error.HttpException

/**
 * The success list may be null or empty.
 */
interface GameGiftListCallback {
    fun onGameGiftListSuccess(list: List<GameGiftListEntity>?)
    fun onGameGiftListError(error: HttpException?)
}
