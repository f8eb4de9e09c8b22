/*
 * Requests power data for a token and body through the API service from ServiceProvider, then
 * awaits and returns the response typed with PowerEntity.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GetPowerBody
import com.uu.plugin.entity.PowerEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal class PowerRequestTask(private val token: String, private val body: GetPowerBody) {

    suspend fun requestPower(): HttpResponse<PowerEntity> =
        ServiceProvider.createApiService().getPower(token, body).await()
}
