/*
 * Sends the plugin's account requests to the server: guest, account and phone registration;
 * account, phone and automatic login; random account generation; verification codes; password
 * reset and change; phone binding; and identity card binding. Most public methods follow the same
 * path. They return early if their busy flag is set or an InputValidator check fails, then set the
 * flag and build a request body. They sign the body's JSON with SignUtils and pass the sign and
 * body to RequestBuilder, then run the request through HttpClient with an HttpSubscriber wrapping
 * a ResponseCallback. The success and error handlers clear the flag and forward the result to the
 * caller's callback. The three registration methods share doRegister, which also posts message
 * 2009 or 2010 through MessageDispatcher. Data about the current user comes from the singleton in
 * com.uu.plugin.flow, and stored credentials for automatic login come from PasswordStore.
 */
package com.uu.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.bean.request.AccountLoginBody;
import com.uu.plugin.bean.request.AutoLoginBody;
import com.uu.plugin.bean.request.BindCardBody;
import com.uu.plugin.bean.request.BindPhoneBody;
import com.uu.plugin.bean.request.ChangePsaBody;
import com.uu.plugin.bean.request.ForgetPsdBody;
import com.uu.plugin.bean.request.GetCodeBody;
import com.uu.plugin.bean.request.PhoneLoginBody;
import com.uu.plugin.bean.request.RegBody;
import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.RandZHStrignEntity;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.flow.MessageDispatcher;
import com.uu.plugin.http.HttpClient;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.http.api.HttpSubscriber;
import com.uu.plugin.http.api.RequestBuilder;
import com.uu.plugin.http.api.ResponseCallback;
import com.uu.plugin.login.callback.BindCardCallback;
import com.uu.plugin.login.callback.BindPhoneCallback;
import com.uu.plugin.login.callback.ChangePsdCallback;
import com.uu.plugin.login.callback.LoginUserCallback;
import com.uu.plugin.login.callback.RandStringCallback;
import com.uu.plugin.login.callback.SendCodeCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.InputValidator;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.SignUtils;
import com.uu.plugin.utils.ToastHelper;
import com.uu.plugin.utils.store.PasswordStore;

/**
 * The only state is the busy flags below, held per instance, so callers must share one instance
 * for the guards to stop duplicate requests.
 */
public class LoginManager {
    /**
     * Each flag is set just before its request goes out and cleared in both handlers. A second
     * call while a request is in flight returns silently and gets no callback; the three
     * registration flags are cleared by doRegister according to name_type.
     */
    private boolean guestRegBusy = false;
    private boolean accountRegBusy = false;
    private boolean phoneRegBusy = false;
    private boolean accountLoginBusy = false;
    private boolean phoneLoginBusy = false;
    private boolean accountGenerateBusy = false;
    private boolean autoLoginBusy = false;
    private boolean sendCodeBusy = false;
    private boolean resetPasswordBusy = false;
    private boolean changePasswordBusy = false;
    private boolean bindPhoneBusy = false;

    /**
     * Guest registration sends an empty username, password, phone and code and an empty request
     * type. It asks for the register-success page, and guestRegBusy stays set until doRegister's
     * handlers clear it.
     */
    public void guestLogin(final LoginUserCallback callback) {
        if (guestRegBusy) {
            return;
        }
        guestRegBusy = true;
        //1-账号注册，2-游客注册，3-手机号注册
        doRegister(2, 2, "", "", "", "", callback, true, "");
    }

    /**
     * 生成随机账号
     */
    public void generateAccount(final RandStringCallback callback) {
        if (accountGenerateBusy) {
            return;
        }
        accountGenerateBusy = true;
        // There is no request body, so the serialized form of null is signed and build receives
        // the sign alone.
        String sign = SignUtils.sign(JsonUtils.toJson(null));
        // Uses the application context instead of a caller's Activity, so the method can run
        // without a screen reference.
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign), new HttpSubscriber(new ResponseCallback<RandZHStrignEntity>() {
            @Override
            public void onSuccess(RandZHStrignEntity entity) {
                accountGenerateBusy = false;
                if (callback != null) {
                    callback.onRandStringLoaded(entity);
                }
            }

            @Override
            public void onError(ApiError error) {
                // On failure the callback gets onFinished with no error object, so the caller only
                // learns that the request ended; the details go to ErrorReporter.
                accountGenerateBusy = false;
                if (callback != null) {
                    callback.onFinished();
                }
                ErrorReporter.report("账号生成失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
            }
        }, AppContext.getContext(), true, "账号生成中..."));
    }

    public void changePassword(final String newPassword, Activity context, final ChangePsdCallback callback) {
        if (changePasswordBusy) {
            return;
        }
        // Validation runs before the flag is set, so a rejected password leaves the method free
        // for the next attempt.
        if (!InputValidator.isValidPassword(newPassword, true)) {
            return;
        }
        changePasswordBusy = true;
        ChangePsaBody body = new ChangePsaBody();
        // The other class named LoginManager must be fully qualified because this class has the
        // same simple name. getUserInfoOrEmpty is called once per field rather than cached.
        body.user_id = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.username = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUsername();
        body.user_type = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUser_type();
        // The old password is the one held in the current user info, not one typed by the user, so
        // only the new password is an input here.
        body.pass = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getPassword();
        body.npass = newPassword;
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<ForgetPsdEnity>() {
            @Override
            public void onSuccess(ForgetPsdEnity enity) {
                changePasswordBusy = false;
                // If the response has no password, the new one is filled in, so the callback
                // always sees the password just set. For example, an empty response password with
                // newPassword "abc123" reaches onSuccess as "abc123".
                if (TextUtils.isEmpty(enity.getPassword())) {
                    enity.setPassword(newPassword);
                }
                if (callback != null) {
                    callback.onSuccess(enity);
                }
            }

            @Override
            public void onError(ApiError error) {
                changePasswordBusy = false;
                if (callback != null) {
                    callback.onError(error);
                }
                ErrorReporter.report("修改密码失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
            }
        }, context, true, "提交中..."));
    }

    /**
     * Needs a logged-in user, because user_id, game_server_user_id and user_type are read from the
     * current user info. The caller's Activity is handed to HttpSubscriber.
     */
    public void bindPhone(String phone, String code, Activity context, final BindPhoneCallback callback) {
        if (bindPhoneBusy) {
            return;
        }
        if (!InputValidator.isValidPhone(phone, true)) {
            return;
        }
        if (!InputValidator.isValidCode(code, true)) {
            return;
        }
        bindPhoneBusy = true;
        BindPhoneBody body = new BindPhoneBody();
        body.user_id = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.phone = phone;
        body.code = code;
        body.user_type = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUser_type();
        // Request type "3" is fixed for binding. Password reset sends "4", and phone login and
        // phone registration send "5".
        body.type = "3";
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
                    @Override
                    public void onSuccess(LoginUserInfoEntity entity) {
                        bindPhoneBusy = false;
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        bindPhoneBusy = false;
                        if (callback != null) {
                            callback.onError(error);
                        }
                        ErrorReporter.report("绑定手机号失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
                    }
                }, context, true, "提交中...")
        );
    }

    /**
     * Unlike the other methods, this one keeps no busy flag and does its own empty checks with
     * toasts instead of InputValidator. The name is checked before the card number.
     */
    public void bindIdentityCard(String identity_card, String real_name, Context context, final BindCardCallback callback) {
        if (StringUtils.isEmpty(real_name)) {
            ToastHelper.show("请输入姓名");
            return;
        }
        if (StringUtils.isEmpty(identity_card)) {
            ToastHelper.show("请输入身份证号码");
            return;
        }
        //身份证号码至少15位
        if (identity_card.length() < 15) {
            ToastHelper.show("请输入正确的身份证号码");
            return;
        }
        BindCardBody body = new BindCardBody();
        body.user_id = com.uu.plugin.flow.LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.real_name = real_name;
        body.identity_card = identity_card;
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
                    @Override
                    public void onSuccess(LoginUserInfoEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                        ErrorReporter.report("实名认证失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
                    }
                }, context, true, "提交中...")
        );
    }

    /**
     * The type is passed through unchanged from the caller; only the phone number is validated.
     */
    public void sendVerificationCode(String phone, String type, Context context, final SendCodeCallback callback) {
        if (sendCodeBusy) {
            return;
        }
        if (!InputValidator.isValidPhone(phone, true)) {
            return;
        }
        sendCodeBusy = true;
        GetCodeBody body = new GetCodeBody();
        body.phone = phone;
        body.type = type;
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<SendCodeEntity>() {
            @Override
            public void onSuccess(SendCodeEntity entity) {
                // The toast is shown before the flag is cleared and before the callback runs, on
                // success and on failure alike.
                ToastHelper.show("验证码发送成功");
                sendCodeBusy = false;
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastHelper.show("验证码发送失败，请重试！");
                sendCodeBusy = false;
                if (callback != null) {
                    // onFailure carries no error, so callers cannot tell failure causes apart; the
                    // code and message go only to ErrorReporter.
                    callback.onFailure();
                }
                ErrorReporter.report("验证码发送失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
            }
        }, context, true, "发送中..."));
    }

    public void registerByAccount(final String username, final String password, final LoginUserCallback callback) {
        if (accountRegBusy) {
            return;
        }
        // Registration checks the name with isValidUsername, while loginByAccount uses
        // isValidAccount, so the two may accept different names.
        if (!InputValidator.isValidUsername(username, true)) {
            return;
        }
        if (!InputValidator.isValidPassword(password, true)) {
            return;
        }
        accountRegBusy = true;
        //1-账号注册，2-游客注册，3-手机号注册
        doRegister(1, 1, username, password, "", "", callback, true, "");
    }

    /**
     * Takes no Activity, so the request runs with the application context.
     */
    public void resetPassword(String phone, String code, String npass, final ChangePsdCallback callback) {
        if (resetPasswordBusy) {
            return;
        }
        if (!InputValidator.isValidPhone(phone, true)) {
            return;
        }
        if (!InputValidator.isValidCode(code, true)) {
            return;
        }
        if (!InputValidator.isValidPassword(npass, true)) {
            return;
        }
        resetPasswordBusy = true;
        ForgetPsdBody body = new ForgetPsdBody();
        body.phone = phone;
        body.code = code;
        body.npass = npass;
        // Reset requests carry type "4".
        body.type = "4";
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<ForgetPsdEnity>() {
            @Override
            public void onSuccess(ForgetPsdEnity enity) {
                resetPasswordBusy = false;
                if (callback != null) {
                    callback.onSuccess(enity);
                }
            }

            @Override
            public void onError(ApiError error) {
                resetPasswordBusy = false;
                if (callback != null) {
                    callback.onError(error);
                }
                ErrorReporter.report("找回密码失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
            }
        }, AppContext.getContext(), true, "提交中..."));
    }

    /**
     * Nothing is validated; the stored username, password and user id are sent as PasswordStore
     * returns them.
     */
    public void autoLogin(final LoginUserCallback callback) {
        if (autoLoginBusy) {
            return;
        }
        autoLoginBusy = true;
        AutoLoginBody body = new AutoLoginBody();
        body.username = PasswordStore.getUsername();
        body.password = PasswordStore.getPassword();
        body.user_id = PasswordStore.getUserId();
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
            @Override
            public void onSuccess(LoginUserInfoEntity entity) {
                autoLoginBusy = false;
                if (callback != null) {
                    // The token in the response is replaced by the stored token before delivery,
                    // but only when a callback is given.
                    entity.setToken(PasswordStore.getToken());
                    callback.onLoginUserLoaded(entity);
                }
            }

            @Override
            public void onError(ApiError error) {
                autoLoginBusy = false;
                if (callback != null) {
                    // An empty error message is replaced with a default network-failure text only
                    // when a callback exists. In that case the debug log on the next lines records
                    // the replaced text.
                    error.setMessage(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "登录失败，网络错误，请检查网络或重试");
                    callback.onLoginUserError(error);
                }
                DebugLogger.logError("自动登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
                ErrorReporter.report("自动登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getDetail());
            }
        }, AppContext.getContext(), false, "自动登录中..."));
    }


    public void registerByPhone(final String phone, String code, final LoginUserCallback callback) {
        if (phoneRegBusy) {
            return;
        }
        if (!InputValidator.isValidPhone(phone, true)) {
            return;
        }
        if (!InputValidator.isValidCode(code, true)) {
            return;
        }
        phoneRegBusy = true;
        //1-账号注册，2-游客注册，3-手机号注册
        doRegister(1, 3, "", "", phone, code, callback, false, "5");
    }

    /**
     * 提交注册请求，完成后重置对应的请求标记
     *
     * @param userType    user_type
     * @param type        name_type：1-账号注册，2-游客注册，3-手机号注册
     * @param jumpRegSucc 是否跳到注册成功页
     * @param requestType 请求的type字段
     */
    private void doRegister(int userType, final int type, final String username, final String password, final String phone, final String code, final LoginUserCallback callback, boolean jumpRegSucc, String requestType) {
        // Device details are collected again on every registration and are not cached between
        // calls.
        RegBody regBody = new RegBody();
        regBody.device_type = "1";
        regBody.device = DeviceUtils.getDeviceName();
        regBody.device_system = DeviceUtils.getSystemVersion();
        regBody.device_no = DeviceUtils.getDeviceNo(AppContext.getContext());
        regBody.unique_id = DeviceUtils.getUniqueId(AppContext.getContext());
        regBody.mac = DeviceUtils.getMacAddress(AppContext.getContext());
        regBody.ip = DeviceUtils.getIpAddress(true);
        regBody.ua = DeviceUtils.getUserAgent(AppContext.getContext());

        // userType is turned into text, so 1 becomes "1".
        regBody.user_type = userType + "";
        regBody.name_type = "" + type;
        // Concatenating with "" turns a null argument into the text "null", so a null username is
        // sent as "null" rather than omitted. The same applies to the password, phone and code.
        regBody.username = "" + username;
        regBody.password = "" + password;
        regBody.phone = "" + phone;
        regBody.code = "" + code;
        // requestType is assigned without the "" prefix, so the guest and account paths send an
        // empty string here.
        regBody.type = requestType;
        String sign = SignUtils.sign(JsonUtils.toJson(regBody));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, regBody), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
            @Override
            public void onSuccess(LoginUserInfoEntity entity) {
                // The flag is chosen by name_type. A type other than 1, 2 or 3 would clear none of
                // the three flags, but the only callers pass 1, 2 or 3.
                if (type == 2) {
                    guestRegBusy = false;
                } else if (type == 1) {
                    accountRegBusy = false;
                } else if (type == 3) {
                    phoneRegBusy = false;
                }
                // A successful response still counts as a failure when the entity is null or lacks
                // a user_id or token. In that case message 2010 is posted and the callback gets
                // ApiError code 1 instead of the entity.
                if (null == entity || TextUtils.isEmpty(entity.getUser_id()) || TextUtils.isEmpty(entity.getToken())) {
                    DebugLogger.logError("注册失败，数据为空--->type：" + type);
                    // This RegBody comes from com.uu.plugin.bean and is separate from the imported
                    // request RegBody, so it is fully qualified. It carries the outcome as JSON
                    // for MessageDispatcher.
                    com.uu.plugin.bean.RegBody reg = new com.uu.plugin.bean.RegBody();
                    reg.errorMessage = "返回数据或数据中的userid或token为空";
                    reg.name_type = "" + type;
                    MessageDispatcher.getInstance().sendMessageWithText(2010, new com.google.gson.Gson().toJson(reg));
                    if (callback != null) {
                        callback.onLoginUserError(new ApiError(1, "注册失败"));
                    }
                } else {
                    com.uu.plugin.bean.RegBody reg = new com.uu.plugin.bean.RegBody();
                    reg.user_id = entity.getUser_id();
                    reg.game_server_user_id = entity.getGame_server_user_id();
                    reg.name_type = "" + type;
                    // The device number is copied from the request body built above, so message
                    // 2009 reports the same device_no that was sent to the server.
                    reg.device_no = regBody.device_no;
                    MessageDispatcher.getInstance().sendMessageWithText(2009, new com.google.gson.Gson().toJson(reg));
                    if (callback != null) {
                        // isJumpRegSucc is set only when a callback exists; it is the jumpRegSucc
                        // chosen by the entry method.
                        entity.isJumpRegSucc = jumpRegSucc;
                        callback.onLoginUserLoaded(entity);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                // The failure is logged with getDetail, posted as message 2010 with the code,
                // detail and type, and then delivered to the callback.
                DebugLogger.logError("注册失败--->Code：" + error.getCode() + "--->Msg：" + error.getDetail() + "--->type：" + type);
                com.uu.plugin.bean.RegBody reg = new com.uu.plugin.bean.RegBody();
                reg.errorMessage = "Code：" + error.getCode() + "--->Msg：" + error.getDetail() + "--->type：" + type;
                reg.name_type = "" + type;
                MessageDispatcher.getInstance().sendMessageWithText(2010, new com.google.gson.Gson().toJson(reg));
                if (callback != null) {
                    error.setMessage(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "注册失败，网络错误，请检查网络或重试");
                    callback.onLoginUserError(error);
                }
                // The flag is cleared only after the callback returns, so a call to the same
                // registration method made from inside onLoginUserError still finds the flag set
                // and returns.
                if (type == 2) {
                    guestRegBusy = false;
                } else if (type == 1) {
                    accountRegBusy = false;
                } else if (type == 3) {
                    phoneRegBusy = false;
                }
            }
        }, AppContext.getContext(), true, "注册中..."));
    }


    public void loginByAccount(String username, String password, final LoginUserCallback callback) {
        if (accountLoginBusy) {
            return;
        }
        if (!InputValidator.isValidAccount(username, true)) {
            return;
        }
        if (!InputValidator.isValidPassword(password, true)) {
            return;
        }
        // The username must pass a third InputValidator check, isNotCurrentUsername, before the
        // flag is set.
        if (!InputValidator.isNotCurrentUsername(username, true)) {
            return;
        }
        accountLoginBusy = true;
        AccountLoginBody body = new AccountLoginBody();
        body.username = username;
        body.password = password;
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
            @Override
            public void onSuccess(LoginUserInfoEntity entity) {
                accountLoginBusy = false;
                if (callback != null) {
                    callback.onLoginUserLoaded(entity);
                }
            }

            @Override
            public void onError(ApiError error) {
                // The log records getMessage while ErrorReporter records getDetail, and both
                // happen before the flag is cleared and the message is defaulted.
                DebugLogger.logError("账号登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
                ErrorReporter.report("账号登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getDetail());
                accountLoginBusy = false;
                if (callback != null) {
                    error.setMessage(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "登录失败，网络错误，请检查网络或重试");
                    callback.onLoginUserError(error);
                }
            }
        }, AppContext.getContext(), true, "登录中..."));
    }

    public void loginByPhone(final String phone, String code, final LoginUserCallback callback) {
        if (phoneLoginBusy) {
            return;
        }
        if (!InputValidator.isValidPhone(phone, true)) {
            return;
        }
        if (!InputValidator.isValidCode(code, true)) {
            return;
        }
        // The phone must also pass isNotCurrentPhone, which mirrors the username check in
        // loginByAccount.
        if (!InputValidator.isNotCurrentPhone(phone, true)) {
            return;
        }
        phoneLoginBusy = true;
        PhoneLoginBody body = new PhoneLoginBody();
        body.phone = phone;
        body.code = code;
        // Phone login sends type "5", the same request type that phone registration passes to
        // doRegister.
        body.type = "5";
        String sign = SignUtils.sign(JsonUtils.toJson(body));
        HttpClient.getInstance().execute(RequestBuilder.getInstance().build(sign, body), new HttpSubscriber(new ResponseCallback<LoginUserInfoEntity>() {
            @Override
            public void onSuccess(LoginUserInfoEntity entity) {
                phoneLoginBusy = false;
                if (callback != null) {
                    callback.onLoginUserLoaded(entity);
                }
            }

            @Override
            public void onError(ApiError error) {
                phoneLoginBusy = false;
                DebugLogger.logError("手机号登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getMessage());
                ErrorReporter.report("手机号登录失败--->Code：" + error.getCode() + "--->Msg：" + error.getDetail());
                if (callback != null) {
                    // Phone login has its own default failure text. As in the other handlers, the
                    // default applies only when the server message is empty and a callback is
                    // present.
                    error.setMessage(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "手机号登录失败，网络错误，请检查网络或重试");
                    callback.onLoginUserError(error);
                }
            }
        }, AppContext.getContext(), true, "登录中..."));
    }
}
