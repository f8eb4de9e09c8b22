/*
 * Forwards a success value, which may be null, to an optional result callback and does nothing
 * when no callback is set.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.ResultCallback

internal class GenericSuccessTask(private val callback: ResultCallback<Any?>?) {

    fun onSuccess(value: Any?) {
        callback?.onSuccess(value)
    }
}
