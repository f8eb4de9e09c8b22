/*
 * Sends a gift exchange for the given code and body, and suspends until the HttpResponse arrives.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GameGiftExchangeBody
import com.uu.plugin.entity.GameGiftExchangeEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

/**
 *  游戏礼包兑换请求
 */
internal class GameGiftExchangeRequest(val code: String, val giftExchangeBody: GameGiftExchangeBody) {

    suspend fun request(): HttpResponse<GameGiftExchangeEntity> {
        // Asks ServiceProvider for the API service on each call, then awaits the reply.
        return ServiceProvider.createApiService().exchangeGameGift(code, giftExchangeBody).await()
    }
}
