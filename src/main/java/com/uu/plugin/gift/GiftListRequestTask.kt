/*
 * Fetches the gift list for a token and body through the API service from ServiceProvider, then
 * awaits and returns the response typed with GiftListEntity.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GiftListBody
import com.uu.plugin.entity.GiftListEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal class GiftListRequestTask(private val token: String, private val body: GiftListBody) {

    suspend fun requestGiftList(): HttpResponse<GiftListEntity> =
        ServiceProvider.createApiService().getGiftList(token, body).await()
}
