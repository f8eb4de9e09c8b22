/*
 * Sends an auto-login request, passing header and body unchanged to the API service and suspending
 * until the awaited response returns.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.AutoLoginBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun autoLogin(header: String, body: AutoLoginBody): HttpResponse<LoginUserInfoEntity> {
    return ServiceProvider.createApiService().autoLogin(header, body).await()
}
