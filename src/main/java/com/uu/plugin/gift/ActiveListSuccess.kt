/*
 * Hands a fetched activity list to the optional callback as a new mutable list.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.account.callback.ActiveListCallback
import kotlinx.coroutines.CoroutineScope

class ActiveListSuccess(
    private val callback: ActiveListCallback?
) {
    suspend fun CoroutineScope.onSuccess(items: List<ActiveEntity>?) {
        // A null items list throws only when a callback exists.
        callback?.onActiveListSuccess(items!!.toMutableList())
    }
}
