/*
 * Receives gift task results; unlike most callbacks here, the success entity is non-null.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.entity.GiftTaskEntity
import com.uu.plugin.http.error.HttpException

interface GiftTaskCallback {
    fun onGiftTaskSuccess(entity: GiftTaskEntity)
    fun onGiftTaskError(error: HttpException)
}
