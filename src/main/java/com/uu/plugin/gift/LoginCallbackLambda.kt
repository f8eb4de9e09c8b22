/*
 * Passes loginInfo, even when null, to the callback's onLoginSuccess; a null callback makes this a
 * no-op.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.account.callback.LoginCallback

internal suspend fun deliverLoginSuccess(
    callback: LoginCallback?,
    loginInfo: LoginUserInfoEntity?
) {
    callback?.onLoginSuccess(loginInfo)
}
