package com.uu.plugin.account.callback

import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.http.error.HttpException

/**
 * The role info entity on success may be null.
 */
interface GiftRoleInfoCallback {
    fun onGiftRoleInfoSuccess(entity: GiftRoleInfoEntity?)
    fun onGiftRoleInfoError(error: HttpException)
}
