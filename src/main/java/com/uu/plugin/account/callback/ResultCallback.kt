package com.uu.plugin.account.callback

import com.uu.plugin.http.error.HttpException

/**
 * Generic result. Errors arrive through onError.
 */
interface ResultCallback<T> {
    fun onSuccess(data: T?)
    fun onError(error: HttpException?)
}
