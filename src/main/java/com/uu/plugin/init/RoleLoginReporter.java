/*
 * Reports three game events to a remote report API: role creation, role level-up and account
 * login. Each public method fills a request body, builds a signed query string from that body,
 * encrypts it with CryptoUtils, and sends the encrypted string with the body through
 * RetrofitClient. Results arrive in callbacks that only log, except for login. Login reports share
 * the reporting and retryCount fields, which block overlapping reports and drive automatic resends
 * after a failure.
 */
package com.uu.plugin.init;

import com.uu.plugin.bean.RoleInfo;
import com.uu.plugin.bean.request.GameLoginBody;
import com.uu.plugin.bean.request.GameRoleBody;
import com.uu.plugin.dispatch.LoginManager;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.RetrofitClient;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.http.model.ApiFactory;
import com.uu.plugin.http.model.ResultCallback;
import com.uu.plugin.http.model.ResultSubscriber;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.CryptoUtils;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.StringUtils2;

public class RoleLoginReporter
{

    private boolean enabled;
    private int count;
    /**
     * Set while a login report is in flight. While it is true, reportLogin returns at once and the
     * call is lost, not queued.
     */
    private boolean reporting;
    /**
     * Counts the resends made for the current login report. It is reset to zero after a success or
     * after the last allowed resend fails.
     */
    private int retryCount;

    public RoleLoginReporter()
    {
        this.enabled = false;
        this.count = 0;
        this.reporting = false;
        this.retryCount = 0;
    }

    /**
     * Takes the account ids from LoginManager's current user on every call, so the user must
     * already be logged in. Only the role, server and level come from the argument.
     */
    public void createRole(final RoleInfo info) {
        final GameRoleBody body = new GameRoleBody();
        body.uid = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.server_id = info.getServer_id();
        body.server_name = info.getServer_name();
        body.role_id = info.getRole_id();
        body.role_name = info.getRole_name();
        body.level = info.getRole_level();
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(ContextProvider.getContext());
        body.app_user_id = LoginManager.getInstance().getUserInfo().getApp_user_id();
        // The signed query is built from the filled body, so every field must be set before this
        // step. Its encrypted form is sent next to the plain body.
        final String data = StringUtils2.buildSignedQuery(body);
        final String newKeyQuery = CryptoUtils.encrypt(data);
        // A failed role creation is logged and then dropped; unlike reportLogin, nothing is
        // resent.
        RetrofitClient.getInstance().subscribe(ApiFactory.getGameReportApi().createRole(newKeyQuery, body), new ResultSubscriber<Object>(new ResultCallback<Object>() {
            @Override
            public void onSuccess(final Object obj) {
                Logger.logDebug("创建角色成功,角色名称:" + info.getRole_name() + "--->角色等级：" + info.getRole_level() + "--->服务器名称:" + info.getServer_name());
            }

            @Override
            public void onFailure(final ApiException e) {
                Logger.logError("创建角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getErrorMessage());
                PluginLogger.logError("创建角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDisplayMessage());
            }
        }));
    }

    public void reportLogin(final LoginUserInfoEntity info) {
        // This guard stops a second report from starting before the callback of the first one has
        // run.
        if (this.reporting) {
            return;
        }
        this.reporting = true;
        final GameLoginBody body = new GameLoginBody();
        body.uid = info.getUser_id();
        body.game_server_user_id = info.getGame_server_user_id();
        body.device_type = "1";
        body.device = DeviceUtils.getDeviceName();
        body.device_system = DeviceUtils.getOsVersion();
        body.device_no = DeviceUtils.getDeviceIdentifier(ContextProvider.getContext());
        body.mac = DeviceUtils.getMacAddress(ContextProvider.getContext());
        body.ip = DeviceUtils.getLocalIpAddress(true);
        body.ua = DeviceUtils.getUserAgent(ContextProvider.getContext());
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(ContextProvider.getContext());
        // Unlike the role methods, every account id here comes from the argument and none from
        // LoginManager.
        body.app_user_id = info.getApp_user_id();
        final String data = StringUtils2.buildSignedQuery(body);
        final String newKeyQuery = CryptoUtils.encrypt(data);
        RetrofitClient.getInstance().subscribe(ApiFactory.getGameReportApi().reportLogin(newKeyQuery, body), new ResultSubscriber<Object>(new ResultCallback<Object>() {
            @Override
            public void onSuccess(final Object obj) {
                // Clearing the counter on success gives a later, separate failure its full set of
                // resends.
                RoleLoginReporter.this.reporting = false;
                RoleLoginReporter.this.retryCount = 0;
                Logger.logDebug("登录上报成功");
            }

            @Override
            public void onFailure(final ApiException e) {
                // The flag is cleared before the resend below, so the recursive call is not turned
                // away by the guard at the top.
                RoleLoginReporter.this.reporting = false;
                Logger.logDebug("登录上报失败---->errorCode：" + e.getCode() + "------>msg：" + e.getErrorMessage());
                PluginLogger.logDebug("登录上报失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDisplayMessage());
                // retry the login report up to three times
                if (RoleLoginReporter.this.retryCount < 3) {
                    // Worked trace: the first failure sees 0 and resends with the count at 1, then
                    // 2, then 3. The fourth failure sees 3 and stops. That makes four attempts in
                    // total, each one building a fresh body.
                    RoleLoginReporter.this.retryCount++;
                    RoleLoginReporter.this.reportLogin(info);
                }
                else {
                    // Resetting here lets the next login report start with a full set of resends.
                    RoleLoginReporter.this.retryCount = 0;
                }
            }
        }));
    }

    /**
     * Builds exactly the same body as createRole and sends it to the upgradeRole endpoint instead.
     * A failure is only logged and never resent.
     */
    public void upgradeRole(final RoleInfo info) {
        final GameRoleBody body = new GameRoleBody();
        body.uid = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.server_id = info.getServer_id();
        body.server_name = info.getServer_name();
        body.role_id = info.getRole_id();
        body.role_name = info.getRole_name();
        body.level = info.getRole_level();
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(ContextProvider.getContext());
        body.app_user_id = LoginManager.getInstance().getUserInfo().getApp_user_id();
        final String data = StringUtils2.buildSignedQuery(body);
        final String newKeyQuery = CryptoUtils.encrypt(data);
        RetrofitClient.getInstance().subscribe(ApiFactory.getGameReportApi().upgradeRole(newKeyQuery, body), new ResultSubscriber<Object>(new ResultCallback<Object>() {
            @Override
            public void onSuccess(final Object obj) {
                Logger.logDebug("升级角色成功,角色名称:" + info.getRole_name() + "--->角色等级：" + info.getRole_level() + "--->服务器名称:" + info.getServer_name());
            }

            @Override
            public void onFailure(final ApiException e) {
                Logger.logError("升级角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getErrorMessage());
                PluginLogger.logError("升级角色失败---->errorCode：" + e.getCode() + "------>msg：" + e.getDisplayMessage());
            }
        }));
    }
}
