/*
 * Sends a phone-binding request with header and body to the API service, suspending until the
 * awaited login user info response returns.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.BindPhoneBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun bindPhone(header: String, body: BindPhoneBody): HttpResponse<LoginUserInfoEntity> {
    return ServiceProvider.createApiService().bindPhone(header, body).await()
}
