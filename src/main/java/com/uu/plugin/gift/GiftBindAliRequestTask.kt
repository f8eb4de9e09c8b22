/*
 * Sends the gift bind request for a token and body through the API service from ServiceProvider,
 * then awaits and returns the untyped HTTP response.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.GiftBindAliBody
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

internal class GiftBindAliRequestTask(private val token: String, private val body: GiftBindAliBody) {

    suspend fun requestGiftBindAli(): HttpResponse<Any> =
        ServiceProvider.createApiService().bindGiftAli(token, body).await()
}
