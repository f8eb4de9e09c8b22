/*
 * Sends a card-binding request with header and body to the API service, suspending until the
 * awaited login user info response returns.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.BindCardBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun bindCard(header: String, body: BindCardBody): HttpResponse<LoginUserInfoEntity> {
    return ServiceProvider.createApiService().bindCard(header,body).await()
}
