/*
 * Receives a login result: either a possibly null user entity or a non-null error.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.error.HttpException

interface LoginResultCallback {
    fun onLoginSuccess(entity: LoginUserInfoEntity?)
    fun onLoginError(error: HttpException)
}
