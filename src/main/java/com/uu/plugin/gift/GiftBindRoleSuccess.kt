/*
 * Passes a role bind result, null included, straight to the optional callback; with no callback it
 * does nothing.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.entity.GiftBindRoleEntity

internal class GiftBindRoleSuccess(val callback: ResultCallback<GiftBindRoleEntity?>?) {

    fun onSuccess(giftBindRoleEntity: GiftBindRoleEntity?) {
        callback?.onSuccess(giftBindRoleEntity)
    }
}
