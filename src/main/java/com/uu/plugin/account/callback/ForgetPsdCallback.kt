package com.uu.plugin.account.callback

import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.http.error.HttpException

/**
 * The entity on success may be null. Errors arrive through onForgetPsdError.
 */
interface ForgetPsdCallback {
    fun onForgetPsdSuccess(entity: ForgetPsdEnity?)
    fun onForgetPsdError(error: HttpException)
}
