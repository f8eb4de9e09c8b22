/*
 * Submits a password change through editPassword with header and body, suspending until the
 * awaited ForgetPsdEnity response returns to the caller.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.ChangePsaBody
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun changePassword(header: String, body: ChangePsaBody): HttpResponse<ForgetPsdEnity> {
    return ServiceProvider.createApiService().editPassword(header, body).await()
}
