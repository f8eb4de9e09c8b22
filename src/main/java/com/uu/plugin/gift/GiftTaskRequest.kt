/*
 * Submits a gift task for the given code and body to claim its reward, suspending until the
 * HttpResponse arrives.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GiftTaskBody
import com.uu.plugin.entity.GiftTaskEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

/**
 * 提交任务领取奖励
 */
internal class GiftTaskRequest(val code: String, val body: GiftTaskBody) {

    suspend fun request(): HttpResponse<GiftTaskEntity> {
        // Asks ServiceProvider for the API service on each call.
        return ServiceProvider.createApiService().getGiftTaskStatus(code, body).await()
    }
}
