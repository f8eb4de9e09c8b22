/*
 * Holds a token and request body and sends the forgot-password call when the object is invoked as
 * a suspending function.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.ForgetPsdBody
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

/**
 * 忘记密码请求
 */
class ForgetPsdRequest(private val token:String, private val body: ForgetPsdBody) {
    /**
     * Must run in a coroutine; exceptions from await reach the caller.
     */
    suspend operator fun invoke(): HttpResponse<ForgetPsdEnity> {
        return ServiceProvider.createApiService().forgetPassword(token,body).await()
    }
}
