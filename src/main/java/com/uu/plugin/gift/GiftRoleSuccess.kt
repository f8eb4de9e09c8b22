/*
 * Forwards fetched role info to the optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.account.callback.GiftRoleInfoCallback
import kotlinx.coroutines.CoroutineScope

class GiftRoleSuccess(
    private val callback: GiftRoleInfoCallback?
) {
    suspend fun CoroutineScope.onSuccess(info: GiftRoleInfoEntity?) {
        // Unlike the list handlers there is no !!, so a null info reaches the callback as null.
        callback?.onGiftRoleInfoSuccess(info)
    }
}
