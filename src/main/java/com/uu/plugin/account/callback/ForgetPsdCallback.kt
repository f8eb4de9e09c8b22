package com.uu.plugin.account.callback

import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.http.error.HttpException

/**
 * The entity on success may be null. Errors arrive through getRequestsOf.
 */
interface ForgetPsdCallback {
    fun onForgetPsdSuccess(entity: ForgetPsdEnity?)
    fun getRequestsOf(error: HttpException)
}
