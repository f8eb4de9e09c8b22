/*
 * Reports game events to the API built by RequestBuilder.getGameInstance(): role creation, role
 * level-ups and logins. The role reports only log their result, and failures also go to
 * ErrorReporter. The login report gathers device details, blocks overlapping calls with a flag and
 * retries up to three times on failure. That flag and the retry counter are shared by every call
 * on the instance.
 */
package com.uu.plugin.login;

import com.uu.plugin.bean.RoleInfo;
import com.uu.plugin.bean.request.GameLoginBody;
import com.uu.plugin.bean.request.GameRoleBody;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.http.HttpClient;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.http.api.HttpSubscriber;
import com.uu.plugin.http.api.RequestBuilder;
import com.uu.plugin.http.api.ResponseCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.SignUtils;

/**
 * 功能说明：角色上报，登录上报
 */
public class RoleReportService {

    /*
     * 角色上报 ---------------------------------------------------------------------
     */
    private boolean roleReportRunning = false;
    private int roleRetryCount = 0;

    /**
     * 创角上报
     */
    public void reportRoleCreate(final RoleInfo roleInfo) {

        // Identity comes from LoginManager's current user and role details from roleInfo. There is
        // no running flag, so every call is sent.
        GameRoleBody body = new GameRoleBody();
        body.uid = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.server_id = roleInfo.getServer_id();
        body.server_name = roleInfo.getServer_name();
        body.role_id = roleInfo.getRole_id();
        body.role_name = roleInfo.getRole_name();
        // The level sent is whatever roleInfo carries at call time.
        body.level = roleInfo.getRole_level();
        body.unique_id = DeviceUtils.getUniqueId(AppContext.getContext());
        body.app_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getApp_user_id();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getGameInstance().createRole(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                // Success only writes a debug log; the caller gets no result.
                                DebugLogger.log("创建角色成功,角色名称:" + roleInfo.getRole_name() + "--->角色等级：" + roleInfo.getRole_level() + "--->服务器名称:" + roleInfo.getServer_name());
                            }

                            @Override
                            public void onError(ApiError e) {
                                // Failures are logged and reported, but nothing is retried and the
                                // caller is not told.
                                DebugLogger.logError("创建角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getMessage());
                                ErrorReporter.reportError("创建角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDesc());
                            }
                        }
                )
        );
    }

    /*
     * 登录上报 ---------------------------------------------------------------------
     */
    private boolean loginReportRunning = false;
    private int loginRetryCount = 0;

    /**
     * 登录上报
     */
    public void reportLogin(final LoginUserInfoEntity userInfo) {
        // A call made while a report is outstanding is dropped.
        if (loginReportRunning) return;
        loginReportRunning = true;
        GameLoginBody body = new GameLoginBody();
        // The user ids and app user id come from the passed entity rather than from LoginManager.
        body.uid = userInfo.getUser_id();
        body.game_server_user_id = userInfo.getGame_server_user_id();
        body.device_type = "1";
        body.device = DeviceUtils.getDeviceModel();
        body.device_system = DeviceUtils.getDeviceSystem();
        body.device_no = DeviceUtils.getDeviceNo(AppContext.getContext());
        body.mac = DeviceUtils.getMacAddress(AppContext.getContext());
        body.ip = DeviceUtils.getIp(true);
        body.ua = DeviceUtils.getUserAgent(AppContext.getContext());
        // The device details above are read fresh on every call, including each retry.
        body.unique_id = DeviceUtils.getUniqueId(AppContext.getContext());
        body.app_user_id = userInfo.getApp_user_id();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getGameInstance().gameLogin(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                // Resetting the counter on success gives a later failure a fresh
                                // set of retries.
                                loginReportRunning = false;
                                loginRetryCount = 0;
                                DebugLogger.log("登录上报成功");
                            }

                            @Override
                            public void onError(ApiError e) {
                                // Cleared before the retry below so that the recursive call gets
                                // past the guard.
                                loginReportRunning = false;
                                DebugLogger.log("登录上报失败---->errorCode：" + e.getCode() + "------>msg：" + e.getMessage());
                                ErrorReporter.report("登录上报失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDesc());
                                // Retries at once with the same userInfo and no delay. Three
                                // retries mean up to four attempts; after the fourth failure the
                                // counter returns to 0 and nothing more is sent.
                                if (loginRetryCount < 3) {
                                    loginRetryCount++;
                                    reportLogin(userInfo);
                                } else {
                                    loginRetryCount = 0;
                                }
                            }
                        }
                )

        );

    }


    /**
     * 升级上报 ---------------------------------------------------------------------
     */
    public void reportRoleUpgrade(final RoleInfo roleInfo) {
        // Builds the same body as reportRoleCreate but posts it to the upgrade endpoint. Like role
        // creation, it has no guard and no retry.
        GameRoleBody body = new GameRoleBody();
        body.uid = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.server_id = roleInfo.getServer_id();
        body.server_name = roleInfo.getServer_name();
        body.role_id = roleInfo.getRole_id();
        body.role_name = roleInfo.getRole_name();
        body.level = roleInfo.getRole_level();
        body.unique_id = DeviceUtils.getUniqueId(AppContext.getContext());
        body.app_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getApp_user_id();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getGameInstance().upgradeRole(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                DebugLogger.log("升级角色成功,角色名称:" + roleInfo.getRole_name() + "--->角色等级：" + roleInfo.getRole_level() + "--->服务器名称:" + roleInfo.getServer_name());
                            }

                            @Override
                            public void onError(ApiError e) {
                                // As with role creation, a failure is only logged and reported.
                                DebugLogger.logError("升级角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getMessage());
                                ErrorReporter.reportError("升级角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDesc());
                            }
                        }
                )
        );
    }

}
