/*
 * Writes the configured CDN URL onto a returned power entity, then passes the entity to an
 * optional callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.entity.PowerEntity

internal class PowerSuccessTask(private val cdnUrl: String, private val callback: PowerCallback?) {

    fun onSuccess(entity: PowerEntity?) {
        // This runs before the callback, so the callback receives the entity with the URL already
        // set.
        entity?.cdnUrl = cdnUrl
        callback?.onPowerSuccess(entity!!)
    }
}
