/*
 * Fetches the gift pack list for the given key and request body through the API service and
 * returns the wrapped HTTP response.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.PackListBody
import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse
import kotlinx.coroutines.CoroutineScope

class GiftListRequest(
    private val key: String,
    private val body: PackListBody
) {
    suspend fun CoroutineScope.request(): HttpResponse<List<GameGiftListEntity>> {
        // getPackList's result is awaited here, so the caller receives the finished response.
        return ServiceProvider.createApiService().getPackList(key, body).await()
    }
}
