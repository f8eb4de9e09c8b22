/*
 * Requests a code through getCode with header and body, suspending until the awaited
 * SendCodeEntity response returns to the caller.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GetCodeBody
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun sendCode(header: String, body: GetCodeBody): HttpResponse<SendCodeEntity> {
    return ServiceProvider.createApiService().getCode(header,body).await()
}
