/*
 * Fetches the claim records for the given key and the same PackListBody used by GiftListRequest,
 * and returns the wrapped HTTP response.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.PackListBody
import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse
import kotlinx.coroutines.CoroutineScope

class GiftRecordRequest(
    private val key: String,
    private val body: PackListBody
) {
    suspend fun CoroutineScope.request(): HttpResponse<List<GameGiftRecordEntity>> {
        // getPackReceive's result is awaited before returning.
        return ServiceProvider.createApiService().getPackReceive(key, body).await()
    }
}
