/*
 * Sends the gift task requests for the logged-in user. Each method fills a request body with the
 * user id and game-server user id from LoginManager plus its own arguments, turns the body into
 * JSON, signs that JSON, and hands the RequestBuilder call to HttpClient wrapped in an
 * HttpSubscriber. Results reach the caller's callback, and failures go to ErrorReporter first and
 * then to the callback. applyWithdraw takes no callback and shows a toast instead. The class keeps
 * no state, so calls are independent and may overlap.
 */
package com.uu.plugin.login;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.bean.request.GiftBaseBody;
import com.uu.plugin.bean.request.GiftBindAliBody;
import com.uu.plugin.bean.request.GiftListBody;
import com.uu.plugin.bean.request.GiftTaskBody;
import com.uu.plugin.bean.request.GiftTransferBody;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.http.HttpClient;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.http.api.HttpSubscriber;
import com.uu.plugin.http.api.RequestBuilder;
import com.uu.plugin.http.api.ResponseCallback;
import com.uu.plugin.login.callback.GiftListCallback;
import com.uu.plugin.login.callback.GiftRoleCallback;
import com.uu.plugin.login.callback.GiftTaskCallback;
import com.uu.plugin.login.callback.ResultCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.SignUtils;
import com.uu.plugin.utils.ToastHelper;

public class GiftService {

    /**
     * A null callback is allowed. The request is still sent and a failure is still reported, but
     * nobody hears the result.
     */
    public void getRoleInfo(GiftRoleCallback callback) {
        GiftBaseBody body = new GiftBaseBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        // The signature is computed from this JSON snapshot, so every body field must be set
        // before this line; the same order of steps is used in every method below.
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        // Passes the application context from AppContext and false with no message. bindRole,
        // bindAliAccount, receiveTaskReward and applyWithdraw instead pass the caller's context,
        // true and a progress message.
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().getGiftRoleInfo(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<GiftRoleInfoEntity>() {
                            @Override
                            public void onSuccess(GiftRoleInfoEntity arg) {
                                if (callback != null) {
                                    callback.onGiftRoleLoaded(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                // Reporting runs before the null check, so a failure is recorded
                                // even when no callback was given.
                                ErrorReporter.report("红包任务获取角色信息失败", e);
                                if (callback != null) {
                                    callback.onGiftRoleError(e);
                                }
                            }
                        },
                        AppContext.getContext(),
                        false
                )
        );
    }

    /**
     * Sends the same user-id body as getRoleInfo but to the bind endpoint. The caller supplies the
     * context for HttpSubscriber, and the response is passed on unchanged as a GiftBindRoleEntity.
     */
    public void bindRole(final ResultCallback<GiftBindRoleEntity> callback, Context context) {
        GiftBaseBody body = new GiftBaseBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().bindGiftRole(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<GiftBindRoleEntity>() {
                            @Override
                            public void onSuccess(GiftBindRoleEntity arg) {
                                if (callback != null) {
                                    callback.onSuccess(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                ErrorReporter.report("红包任务游戏角色绑定失败", e);
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        },
                        context, true, "角色绑定中..."
                )
        );
    }

    /**
     * Same body as getRoleInfo plus the role whose task list is wanted. role_id is copied into the
     * body as given, with no check here.
     */
    public void getTaskList(String role_id, GiftListCallback callback) {
        GiftListBody body = new GiftListBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.role_id = role_id;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().getGiftTaskList(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<GiftListEntity>() {
                            @Override
                            public void onSuccess(GiftListEntity arg) {
                                if (callback != null) {
                                    callback.onGiftListLoaded(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                ErrorReporter.report("红包任务获取任务列表失败", e);
                                if (callback != null) {
                                    callback.onGiftListError(e);
                                }
                            }
                        },
                        AppContext.getContext(),
                        false
                )
        );
    }

    /**
     * callback is a raw ResultCallback, and the success payload is typed Object and forwarded
     * untouched. The two account names are copied into the body as given, and the activity serves
     * as the subscriber's context.
     */
    public void bindAliAccount(String user_ali_name, String user_real_name, Activity activity, final ResultCallback callback) {
        GiftBindAliBody body = new GiftBindAliBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.user_ali_name = user_ali_name;
        body.user_real_name = user_real_name;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().bindGiftAli(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                if (callback != null) {
                                    callback.onSuccess(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                ErrorReporter.report("红包任务游支付宝绑定失败", e);
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        },
                        activity,
                        true,
                        "账号绑定中..."
                )
        );
    }

    /**
     * Sends both the role and the task being claimed. A successful response arrives as a
     * GiftTaskEntity and is passed to onGiftTaskLoaded.
     */
    public void receiveTaskReward(String role_id, String task_id, Context context, GiftTaskCallback callback) {
        GiftTaskBody body = new GiftTaskBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.role_id = role_id;
        body.task_id = task_id;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().submitGiftTask(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<GiftTaskEntity>() {
                            @Override
                            public void onSuccess(GiftTaskEntity arg) {
                                if (callback != null) {
                                    callback.onGiftTaskLoaded(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                ErrorReporter.report("提交任务领取奖励失败", e);
                                if (callback != null) {
                                    callback.onGiftTaskError(e);
                                }
                            }
                        },
                        context, true, "领取奖励中..."
                )
        );
    }

    /**
     * Has no callback, so the outcome reaches only the user through a toast. money is a String
     * sent as given, with no parsing or range check here.
     */
    public void applyWithdraw(String role_id, String role_name, String money, Context context) {
        GiftTransferBody body = new GiftTransferBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.role_id = role_id;
        body.role_name = role_name;
        body.money = money;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().giftTransfer(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                // The success payload is ignored; only a fixed message is shown.
                                ToastHelper.show("提现申请提交成功");
                            }

                            @Override
                            public void onError(ApiError e) {
                                ErrorReporter.report("提现申请失败", e);
                                // Shows the server's message when it has one; otherwise shows the
                                // fallback text. The blankj StringUtils.isEmpty treats null as
                                // empty, so a null message also falls back.
                                ToastHelper.show(!StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : "提现申请提交失败，请重试");
                            }
                        },
                        context, true, "提现申请提交中..."
                )
        );
    }
}
