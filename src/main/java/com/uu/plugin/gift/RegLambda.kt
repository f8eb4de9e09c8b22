/*
 * Registers through the API's visitorReg call with header and RegBody, suspending until the
 * awaited login user info response returns.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.RegBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun register(header: String, body: RegBody): HttpResponse<LoginUserInfoEntity> {
    return ServiceProvider.createApiService().visitorReg(header, body).await()
}
