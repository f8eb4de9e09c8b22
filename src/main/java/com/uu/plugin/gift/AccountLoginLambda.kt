/*
 * Sends an account login request with the given header and body, suspending until the API
 * service's awaited response arrives with login user info.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.AccountLoginBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun accountLogin(header: String, body: AccountLoginBody): HttpResponse<LoginUserInfoEntity> {
    return ServiceProvider.createApiService().userLogin(header,body).await()
}
