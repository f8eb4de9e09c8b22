/*
 * Fetches the role info for the given key and GiftBaseBody through the API service and returns the
 * wrapped HTTP response.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GiftBaseBody
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse
import kotlinx.coroutines.CoroutineScope

class GiftRoleRequest(
    private val key: String,
    private val body: GiftBaseBody
) {
    suspend fun CoroutineScope.request(): HttpResponse<GiftRoleInfoEntity> {
        // getGiftRole's result is awaited before returning.
        return ServiceProvider.createApiService().getGiftRole(key, body).await()
    }
}
