package com.uu.plugin.account.callback

import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.error.HttpException

/**
 * The user entity on success may be null. Errors arrive through onLoginError.
 */
interface LoginCallback {
    fun onLoginSuccess(entity: LoginUserInfoEntity?)
    fun onLoginError(error: HttpException)
}
