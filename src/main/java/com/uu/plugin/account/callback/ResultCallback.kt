package com.uu.plugin.account.callback

import com.uu.plugin.http.error.HttpException

/**
 * Generic result. As in the login callbacks, errors arrive through getRequestsOf.
 */
interface ResultCallback<T> {
    fun onSuccess(data: T?)
    fun getRequestsOf(error: HttpException?)
}
