/*
 * Fetches a RandZHStrignEntity through getRandZhString using only a header and no body, suspending
 * until the response is awaited.
 */
package com.uu.plugin.gift

import com.uu.plugin.entity.RandZHStrignEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal suspend fun randZhString(header: String): HttpResponse<RandZHStrignEntity> {
    return ServiceProvider.createApiService().getRandZhString(header).await()
}
