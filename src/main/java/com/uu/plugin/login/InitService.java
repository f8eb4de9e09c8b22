/*
 * Runs the start-up request. It signs a body holding the app id from AppConfig and sends it; on
 * success it copies the gift flag, the task content and any non-empty agreement and privacy URLs
 * into AppConfig.appInfo, then calls back. The instance keeps a running flag and a retry counter
 * across calls, and failures retry by calling init again from inside onError.
 */
package com.uu.plugin.login;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.bean.request.SysInitBody;
import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.HttpClient;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.http.api.HttpSubscriber;
import com.uu.plugin.http.api.RequestBuilder;
import com.uu.plugin.http.api.ResponseCallback;
import com.uu.plugin.login.callback.SysInitCallback;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.SignUtils;

public class InitService {

    /**
     * Retries made since the last success; reset to 0 on success or once the retry limit is
     * reached.
     */
    private int retryCount = 0;
    /**
     * Blocks overlapping init calls. It is cleared first in both onSuccess and onError, which is
     * also what lets the retry below pass the guard.
     */
    private boolean initRunning = false;

    /**
     * 初始化
     */
    public void init(final SysInitCallback callback) {

        // A call made while a request is outstanding returns at once, and its callback is never
        // invoked.
        if (initRunning) return;
        initRunning = true;
        SysInitBody body = new SysInitBody();
        body.appId = AppConfig.config.getUUAppID();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().sysInit(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<SysInitEntity>() {
                            @Override
                            public void onSuccess(SysInitEntity arg) {
                                initRunning = false;
                                retryCount = 0;
                                // A null response skips the config update, but the callback still
                                // receives null.
                                if (arg != null) {
                                    AppConfig.appInfo.setIs_gift(arg.getIs_gift());
                                    AppConfig.appInfo.setGift_task_content(arg.getGift_task_content());
                                    // The two URLs are overwritten only when the server sends a
                                    // non-empty value, so an empty field keeps whatever appInfo
                                    // already held.
                                    if (JsonUtils.isNotEmpty(arg.getUser_agreement_url())) {
                                        AppConfig.appInfo.setUser_agreement_url(arg.getUser_agreement_url());
                                    }
                                    if (JsonUtils.isNotEmpty(arg.getPrivacy_policy_url())) {
                                        AppConfig.appInfo.setPrivacy_policy_url(arg.getPrivacy_policy_url());
                                    }
                                }
                                if (callback != null) {
                                    callback.onSysInitLoaded(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                initRunning = false;
                                DebugLogger.log("UUSDK", "初始化失败---->errorCode：" + e.getCode() + "------>msg：" + e.getMessage());
                                ErrorReporter.reportError("初始化失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDesc());
                                // error code 1005 is reported without retrying
                                if (e.getCode() != 1005) {
                                    // With a limit of 3, up to four attempts are made. Failures
                                    // one to three raise the count to 1, 2 and 3 and retry; the
                                    // fourth sees 3, resets to 0 and falls through to
                                    // onSysInitError. The return keeps the callback silent about
                                    // the earlier failures.
                                    if (retryCount < 3) {
                                        retryCount++;
                                        init(callback);
                                        return;
                                    } else {
                                        retryCount = 0;
                                    }
                                }
                                if (callback != null) {
                                    callback.onSysInitError(e);
                                }
                            }
                        }
                )
        );
    }

}
