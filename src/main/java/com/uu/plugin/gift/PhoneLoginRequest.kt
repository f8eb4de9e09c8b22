/*
 * Holds a token and request body and sends the phone login call when the object is invoked as a
 * suspending function.
 */
package com.uu.plugin.gift

import com.uu.plugin.bean.request.PhoneLoginBody
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.response.HttpResponse

class PhoneLoginRequest(private val token:String, private val body: PhoneLoginBody) {
    /**
     * Returns the awaited response; failures from await reach the caller, not a callback.
     */
    suspend operator fun invoke(): HttpResponse<LoginUserInfoEntity> {
        return ServiceProvider.createApiService().phoneLogin(token,body).await()
    }
}
