/*
 * Fetches under-age game time one request at a time, sends a digest of signed empty parameters,
 * and reports through an optional callback.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.TextFormatter

class UnderAgeTimePresenter: BaseHttpPresenter() {

    /**
     * Set before sending and cleared in success or catch, so calls made meanwhile return without
     * sending.
     */
    private var requesting = false

    fun fetchUnderAgeGameTime(callback: UnderAgeTimeCallback?) {
        if (requesting) return
        requesting = true

        // Hashes the formatted parameters with no extra fields; this digest is the request's only
        // argument.
        val data = Md5Utils.encode(TextFormatter.toSignedParams(null))

        requestData(
            tryBlock = { ServiceProvider.createApiService().getUnderAgeGameTime(data).await() },
            successBlock = {
                requesting = false
                callback?.onGameTimeSuccess(it)
            },
            catchBlock = {
                requesting = false
                callback?.onGameTimeError(it)
            },
            finallyBlock ={

            }
        )
    }
}
