/*
 * Sends the gift-task server requests: reading role info, binding a role, listing tasks, binding
 * an Alipay account, claiming a task reward and applying for a withdrawal. Each method fills a
 * request body with the current user's user_id and game_server_user_id from LoginManager plus its
 * own arguments, builds a query string from that body with StringUtils2.buildSignedQuery, encrypts
 * it with CryptoUtils and passes it beside the body to the matching ApiFactory user API call.
 * RetrofitClient subscribes a ResultSubscriber whose callback logs failures through PluginLogger
 * and forwards results to the caller's listener when one was given. The two fetch methods pass
 * false and no text to ResultSubscriber, while the others pass true with a progress message. The
 * class keeps no state, so nothing stops the same request from being sent twice.
 */
package com.uu.plugin.init;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.bean.request.GiftBaseBody;
import com.uu.plugin.bean.request.GiftBindAliBody;
import com.uu.plugin.bean.request.GiftListBody;
import com.uu.plugin.bean.request.GiftTaskBody;
import com.uu.plugin.bean.request.GiftTransferBody;
import com.uu.plugin.dispatch.LoginManager;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.http.RetrofitClient;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.http.model.ApiFactory;
import com.uu.plugin.http.model.ResultCallback;
import com.uu.plugin.http.model.ResultSubscriber;
import com.uu.plugin.init.listener.GenericCallback;
import com.uu.plugin.init.listener.GiftListCallback;
import com.uu.plugin.init.listener.GiftRoleInfoCallback;
import com.uu.plugin.init.listener.GiftTaskCallback;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.CryptoUtils;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.StringUtils2;
import com.uu.plugin.utils.ToastUtils;

public class GiftManager {
    /**
     * Fetches role info for the current user; failures arrive through onRoleInfoFailure, a method
     * specific to GiftRoleInfoCallback, rather than a generic onFailure.
     */
    public void fetchGiftRoleInfo(GiftRoleInfoCallback callback) {
        GiftBaseBody body = new GiftBaseBody();
        // Both ids come from getUserInfo, which returns an empty entity when no one is logged in,
        // so the request is still built and sent without a session.
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        // The query string is built only after every body field is set, then encrypted and sent
        // beside the body; changing a field after this point would leave the two out of step.
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().getGiftRoleInfo(encryptedSign, body), new ResultSubscriber(new ResultCallback<GiftRoleInfoEntity>() {
            @Override
            public void onSuccess(GiftRoleInfoEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("红包任务获取角色信息失败", e);
                if (callback != null) {
                    callback.onRoleInfoFailure(e);
                }
            }
        }, ContextProvider.getContext(), false));
    }

    /**
     * Binds the current user's game role for gift tasks, handing the caller's context and a
     * progress message to ResultSubscriber.
     */
    public void bindGiftRole(GenericCallback<GiftBindRoleEntity> callback, Context context) {
        GiftBaseBody body = new GiftBaseBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().bindGiftRole(encryptedSign, body), new ResultSubscriber(new ResultCallback<GiftBindRoleEntity>() {
            @Override
            public void onSuccess(GiftBindRoleEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("红包任务游戏角色绑定失败", e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, context, true, "角色绑定中..."));
    }

    /**
     * Lists tasks for roleId; roleId is not checked, so an empty or null value is sent as given.
     */
    public void fetchGiftTaskList(String roleId, GiftListCallback callback) {
        GiftListBody body = new GiftListBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.role_id = roleId;
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().getGiftTaskList(encryptedSign, body), new ResultSubscriber(new ResultCallback<GiftListEntity>() {
            @Override
            public void onSuccess(GiftListEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("红包任务获取任务列表失败", e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, ContextProvider.getContext(), false));
    }

    /**
     * aliName and realName go into the body unchecked; the callback is a raw GenericCallback and
     * receives the server's data as an untyped Object.
     */
    public void bindAlipayAccount(String aliName, String realName, Activity context, GenericCallback callback) {
        GiftBindAliBody body = new GiftBindAliBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.user_ali_name = aliName;
        body.user_real_name = realName;
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().bindAlipayAccount(encryptedSign, body), new ResultSubscriber(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("红包任务游支付宝绑定失败", e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, context, true, "账号绑定中..."));
    }

    /**
     * Claims the reward for taskId on roleId and hands the resulting GiftTaskEntity to the
     * callback.
     */
    public void submitGiftTask(String roleId, String taskId, Context context, GiftTaskCallback callback) {
        GiftTaskBody body = new GiftTaskBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.role_id = roleId;
        body.task_id = taskId;
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().submitGiftTask(encryptedSign, body), new ResultSubscriber(new ResultCallback<GiftTaskEntity>() {
            @Override
            public void onSuccess(GiftTaskEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("提交任务领取奖励失败", e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, context, true, "领取奖励中..."));
    }

    /**
     * Takes no callback: both outcomes end in a toast, and a failure shows the server message when
     * there is one, otherwise a fixed retry text. money is sent as the given string, so any
     * formatting must happen before this call.
     */
    public void applyWithdraw(String roleId, String roleName, String money, Context context) {
        GiftTransferBody body = new GiftTransferBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.role_id = roleId;
        body.role_name = roleName;
        body.money = money;
        String rawQueryString = StringUtils2.buildSignedQuery(body);
        String encryptedSign = CryptoUtils.encrypt(rawQueryString);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().applyWithdraw(encryptedSign, body), new ResultSubscriber(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("提现申请提交成功");
            }

            @Override
            public void onFailure(ApiException e) {
                PluginLogger.logHttpError("提现申请失败", e);
                ToastUtils.show(!StringUtils.isEmpty(e.getErrorMessage()) ? e.getErrorMessage() : "提现申请提交失败，请重试");
            }
        }, context, true, "提现申请提交中..."));
    }
}
