/*
 * Sends a gift transfer for the given code and body; the response data is typed Any, so callers
 * get no parsed entity.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GiftTransferBody
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

/**
 * 游戏礼包转移请求
 */
internal class GiftTransferRequest(val code: String, val body: GiftTransferBody) {

    suspend fun request(): HttpResponse<Any> {
        return ServiceProvider.createApiService().transferGift(code, body).await()
    }
}
