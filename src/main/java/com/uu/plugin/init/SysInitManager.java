/*
 * Runs the startup request that sends the configured app id and copies the returned gift switch,
 * task content and valid agreement links into AppConfig.extraConfig. The request is encrypted like
 * the other managers' calls but subscribed without a context or progress message. On failure it
 * resubmits itself, counting attempts in initState, except for error 1005, which is reported at
 * once; initInProgress stops a second caller from starting a parallel run.
 */
package com.uu.plugin.init;

import com.uu.plugin.bean.request.SysInitBody;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.RetrofitClient;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.http.model.ApiFactory;
import com.uu.plugin.http.model.ResultCallback;
import com.uu.plugin.http.model.ResultSubscriber;
import com.uu.plugin.init.listener.SysInitCallback;
import com.uu.plugin.utils.CryptoUtils;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.StringUtils2;

public class SysInitManager {
    /**
     * Retries made so far in the current run; reset on success and when retries run out, so the
     * next initSdk starts a fresh count.
     */
    private int initState = 0;
    /**
     * Cleared in both callbacks before any retry, because the recursive initSdk call would
     * otherwise return immediately.
     */
    private boolean initInProgress = false;

    public void initSdk(SysInitCallback callback) {
        if (initInProgress) {
            return;
        }
        initInProgress = true;
        SysInitBody sysInitBody = new SysInitBody();
        sysInitBody.appId = AppConfig.gameConfig.getUUAppID();
        String query = StringUtils2.buildSignedQuery(sysInitBody);
        String sign = CryptoUtils.encrypt(query);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().sysInit(sign, sysInitBody), new ResultSubscriber(new ResultCallback<SysInitEntity>() {
            @Override
            public void onSuccess(SysInitEntity data) {
                initInProgress = false;
                initState = 0;
                if (data != null) {
                    AppConfig.extraConfig.setIs_gift(data.getIs_gift());
                    AppConfig.extraConfig.setGift_task_content(data.getGift_task_content());
                    // Agreement and privacy links replace the stored ones only when
                    // StringUtils2.isHttpUrl accepts them; otherwise the earlier values stay.
                    if (StringUtils2.isHttpUrl(data.getUser_agreement_url())) {
                        AppConfig.extraConfig.setUser_agreement_url(data.getUser_agreement_url());
                    }
                    if (StringUtils2.isHttpUrl(data.getPrivacy_policy_url())) {
                        AppConfig.extraConfig.setPrivacy_policy_url(data.getPrivacy_policy_url());
                    }
                }
                if (callback != null) {
                    // The callback is invoked even when data is null.
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                initInProgress = false;
                Logger.logDebug("UUSDK", "初始化失败---->errorCode：" + e.getCode() + "------>msg：" + e.getErrorMessage());
                PluginLogger.logError("初始化失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDisplayMessage());
                if (e.getCode() == 1005) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                // Retry up to three times before reporting the failure
                if (initState < 3) {
                    initState++;
                    initSdk(callback);
                } else {
                    initState = 0;
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        }));
    }
}
