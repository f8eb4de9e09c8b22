/*
 * Fetches system configuration from the server and copies the returned flags and URLs into the
 * shared network config before notifying the callback. The request body is sent together with an
 * MD5 digest of its signed parameters. A success resets the retry counter; a failure either
 * reports at once or calls initSystem again. The inProgress flag drops calls that arrive while a
 * request is pending, and both outcomes clear it before any retry, so the retry gets past the
 * guard.
 */
package com.uu.plugin.gift

import android.text.TextUtils
import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.request.SysInitBody
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.SysInitEntity
import com.uu.plugin.account.callback.SysInitCallback
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.TextFormatter

class SysInitializer : BaseHttpPresenter() {

    /**
     * Counts consecutive failed attempts across calls and is reset only on success or after giving
     * up.
     */
    private var retryCount = 0

    private var inProgress = false

    fun initSystem(callback: SysInitCallback?) {
        if (inProgress) return
        inProgress = true
        val body = SysInitBody()
        val gameConfig = AppConfig.gameConfig
        // AppConfig.gameConfig must be set before this is called.
        body.appId = gameConfig!!.UUAppID
        val requestBody = Md5Utils.encode(TextFormatter.toSignedParams(body))

        requestData<SysInitEntity>({
            ServiceProvider.createApiService().sysInit(requestBody, body).await()
        }, successBlock = { sysInitEntity ->
            inProgress = false
            if (sysInitEntity != null) {
                AppConfig.extraConfig?.netConfig?.let {
                    it.setIs_gift(sysInitEntity.is_gift)
                    it.isVisitorOpen = sysInitEntity.is_visitor_open.toString()
                    it.isSimulatorReg = sysInitEntity.is_simulator_reg.toString()
                    it.gift_task_content = sysInitEntity.gift_task_content
                    it.isAdvertVerify = sysInitEntity.is_advert_verify.toString()
                    // An empty URL from the server leaves the previously stored value in place.
                    if (!TextUtils.isEmpty(sysInitEntity.user_agreement_url)) {
                        it.user_agreement_url = sysInitEntity.user_agreement_url
                    }
                    if (!TextUtils.isEmpty(sysInitEntity.privacy_policy_url)) {
                        it.privacy_policy_url = sysInitEntity.privacy_policy_url
                    }
                }
            }
            callback?.onSysInitSuccess(sysInitEntity)
            retryCount = 0
        }, catchBlock = {
            inProgress = false
            LogUtils.errorWithTag("ExampleSDK-Replugin", "初始化失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
            DevLogUtils.error("初始化失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            // Code 1005 is reported at once; other failures are retried up to three times
            if (it?.code == 1005) {
                callback?.onSysInitError(it)
            } else {
                // Example: the first failure plus three retries makes four requests in total
                // before onSysInitError receives the last error.
                if (retryCount < 3) {
                    retryCount++
                    initSystem(callback)
                } else {
                    retryCount = 0
                    callback?.onSysInitError(it)
                }
            }
        }, finallyBlock = {
        })
    }
}
