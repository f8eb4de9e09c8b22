/*
 * Holds the single in-memory login session for the plugin and drives logging in, switching
 * accounts and logging out. login either replays cached credentials through retryLogin after a
 * delay or hands control to DialogManager.logout. Both routes end in loginCallback, which
 * validates the returned user, saves it to CredentialStore, sets up anti-addiction, the float
 * window and role reporting, and then reports the outcome through MessageDispatcher via
 * notifyLoginState. The public flags loggingIn and stopped are shared by these paths to block
 * duplicate attempts and to abandon a pending automatic login. Whether an attempt counts as a
 * first login or an account switch is decided from isLoggedIn when the callback runs.
 */
package com.uu.plugin.dispatch;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.config.LoginType;
import com.uu.plugin.entity.LoginUserInfo;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.NetworkHelper;
import com.uu.plugin.init.listener.QuickLoginCallback;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.MiscUtils;
import com.uu.plugin.utils.ToastUtils;
import com.uu.plugin.utils.storage.CredentialStore;

public class LoginManager {
    private static LoginManager instance;

    private LoginUserInfoEntity userInfo;
    private NetworkHelper networkHelper;
    /**
     * Public flag that callers set to cancel an automatic login; while it is true, login refuses
     * the cached-credential path, and the delayed runnable and retryCallback drop their results.
     */
    public boolean stopped = false;
    /**
     * True from the start of an attempt until a callback clears it; both branches of login return
     * early while it is set, so a second request cannot start a parallel attempt.
     */
    public boolean loggingIn = false;
    private Dialog dialog;
    /**
     * Shared completion handler for every login route: dialogs obtain it through attachDialog, and
     * retryCallback forwards to it.
     */
    private QuickLoginCallback loginCallback = new QuickLoginCallback() {
        @Override
        public void onSuccess(LoginUserInfoEntity data) {
            loggingIn = false;
            // A response missing any of user id, username, password or token becomes a failure
            // with code 2 routed through onFailure, so nothing partial is stored.
            if (data == null || TextUtils.isEmpty(data.getUser_id()) || TextUtils.isEmpty(data.getUsername())
                    || TextUtils.isEmpty(data.getPassword()) || TextUtils.isEmpty(data.getToken())) {
                this.onFailure(new ApiException(2, "登录失败,数据缺失"));
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // A registration result only stores the credentials and shows the registration-success
            // dialog; clearLoginInfo(false) wipes stored credentials but keeps userInfo, so an
            // existing session stays in memory.
            if (data.isJumpRegSucc) {
                data.isJumpRegSucc = false;
                clearLoginInfo(false);
                CredentialStore.save(data);
                DialogManager.getInstance().showRegisterSuccess(data);
                return;
            }
            // Read before userInfo is replaced: with a valid session this is SwitchAccountLogin,
            // which first logs the old session out without sending the logout message.
            LoginType loginType = getLoginType();
            if (loginType == LoginType.SwitchAccountLogin) {
                logout(false);
            }
            // Clears stored credentials and the session before the new entity is saved, so
            // CredentialStore holds only the new account; it also hides the float window, which
            // showWindow below brings back.
            clearLoginInfo(true);
            userInfo = data;
            CredentialStore.save(data);
            AntiAddictionManager.getInstance().handleCheck(data.getIs_check());
            AntiAddictionManager.getInstance().handleTan(data.getIs_tan());
            Logger.logDebug("登录成功");
            FloatWindowManager.getInstance().showWindow();
            RoleReporter.getInstance().getRoleManager().setLoginInfo(userInfo);
            // Uses the type captured before the swap, so listeners get 2004 for an account switch
            // and 2002 for a first login.
            notifyLoginState(loginType, "");
        }

        @Override
        public void onFailure(ApiException e) {
            loggingIn = false;
            // userInfo is unchanged on failure, so a failed switch keeps the old session and only
            // shows a toast, falling back to fixed text when the exception has no message; a
            // failed first login is also passed to notifyLoginState with the error message.
            LoginType loginType = getLoginType();
            if (loginType == LoginType.SwitchAccountLogin) {
                ToastUtils.show(!TextUtils.isEmpty(e.getErrorMessage()) ? e.getErrorMessage() : "切换账号失败，请重试");
            } else {
                ToastUtils.show(!TextUtils.isEmpty(e.getErrorMessage()) ? e.getErrorMessage() : "登录失败，请重试");
                notifyLoginState(loginType, e.getErrorMessage());
            }
        }
    };
    private QuickLoginCallback retryCallback;

    private LoginManager() {
        networkHelper = new NetworkHelper();
    }

    /**
     * Double-checked lazy singleton; the first call also creates the NetworkHelper used by
     * retryLogin.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginType getLoginType() {
        return isLoggedIn() ? LoginType.SwitchAccountLogin : LoginType.Login;
    }

    /**
     * Lets a login dialog register itself so a successful login can dismiss it; a null argument
     * keeps the previous dialog. Returns the shared loginCallback for the dialog to pass to its
     * request.
     */
    public QuickLoginCallback attachDialog(Dialog d) {
        if (d != null) {
            this.dialog = d;
        }
        return loginCallback;
    }

    /**
     * Sends one MessageDispatcher message picked by session and type: with no userInfo, 2003 for
     * Login or 2005 for a switch, carrying errorMessage; with userInfo, 2002 or 2004 carrying a
     * Gson JSON of the LoginUserInfo built below.
     */
    public void notifyLoginState(LoginType type, String errorMessage) {
        int what;
        if (userInfo == null) {
            switch (type) {
                case Login:
                    what = 2003;
                    MessageDispatcher.getInstance().sendWithData(what, errorMessage);
                    break;
                case SwitchAccountLogin:
                    what = 2005;
                    MessageDispatcher.getInstance().sendWithData(what, errorMessage);
                    break;
            }
            return;
        }
        LoginUserInfo loginUserInfo = new LoginUserInfo();
        // The user_id handed onward is the game-server user id, not the plugin's own user_id.
        loginUserInfo.setUser_id(userInfo.getGame_server_user_id());
        loginUserInfo.setToken(userInfo.getToken());
        loginUserInfo.setUser_name(userInfo.getUsername());
        String json = new Gson().toJson(loginUserInfo, new TypeToken<LoginUserInfo>() {
        }.getType());
        switch (type) {
            case Login:
                what = 2002;
                MessageDispatcher.getInstance().sendWithData(what, json);
                break;
            case SwitchAccountLogin:
                what = 2004;
                MessageDispatcher.getInstance().sendWithData(what, json);
                break;
        }
    }

    /**
     * Clears credentials and the session and stops the anti-addiction tip timer; message 2014 is
     * sent only when notifyLogout is true, which the account-switch path passes as false.
     */
    public void logout(boolean notifyLogout) {
        clearLoginInfo(true);
        AntiAddictionManager.getInstance().cancelTipTimer();
        if (notifyLogout) {
            MessageDispatcher.getInstance().sendEmpty(2014);
        }
        Logger.logDebug("退出登录成功");
    }

    /**
     * Refuses when a session object exists, reports failure when SdkInitializer is not
     * initialised, and ignores calls that MiscUtils.isFastClick flags as too quick.
     */
    public void login() {
        if (userInfo != null) {
            ToastUtils.show("当前为已登录状态，请勿重复进行重复登录操作！");
            return;
        }
        if (!SdkInitializer.getInstance().isInitialized()) {
            // userInfo is null here, so getLoginType yields Login and notifyLoginState sends 2003
            // with this message.
            notifyLoginState(getLoginType(), "登录失败，初始化未成功，请检查网络！");
            return;
        }
        if (!MiscUtils.isFastClick()) {
            // With a stored username and password the automatic path is taken; otherwise control
            // passes to DialogManager.logout.
            if (hasCachedCredentials()) {
                if (stopped || loggingIn) {
                    return;
                }
                loggingIn = true;
                stopped = false;
                DialogManager.getInstance().showTopDialog();
                // Log in with the cached credentials after a short delay unless stopped meanwhile
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().hideTopDialog();
                        // Checked after hiding the dialog so a cancellation during the delay still
                        // removes it.
                        if (stopped) return;
                        retryLogin();
                    }
                }, 2000);
            } else {
                if (loggingIn) {
                    return;
                }
                loggingIn = true;
                DialogManager.getInstance().logout();
            }
        }
    }

    /**
     * full=false wipes only the stored credentials and keeps the in-memory session; both forms
     * hide the float window.
     */
    public void clearLoginInfo(boolean full) {
        CredentialStore.clear();
        if (full) {
            userInfo = null;
        }
        FloatWindowManager.getInstance().show(false);
    }

    /**
     * Sends a login request through networkHelper with a lazily created wrapper that dismisses the
     * top dialog first and drops the result if stopped became true meanwhile.
     */
    public void retryLogin() {
        if (retryCallback == null) {
            retryCallback = new QuickLoginCallback() {
                @Override
                public void onSuccess(LoginUserInfoEntity data) {
                    // loggingIn is cleared even when the result is then dropped, so a later login
                    // can start.
                    loggingIn = false;
                    DialogManager.getInstance().dismissTopDialog(false, false);
                    if (stopped) return;
                    loginCallback.onSuccess(data);
                }

                @Override
                public void onFailure(ApiException e) {
                    // The second argument is true only for error code 1111.
                    DialogManager.getInstance().dismissTopDialog(true, e.getCode() == 1111);
                    if (stopped) return;
                    loginCallback.onFailure(e);
                }
            };
        }
        networkHelper.requestLogin(retryCallback);
    }

    public void promptLogin() {
        if (!isLoggedIn()) {
            ToastUtils.show("请登录");
        } else {
            DialogManager.getInstance().showLoginDialog(10004);
        }
    }

    /**
     * A session counts only when user_id, token and game_server_user_id are all non-empty;
     * userInfo can be non-null yet not count, which makes getLoginType choose Login.
     */
    public boolean isLoggedIn() {
        return userInfo != null &&
                !TextUtils.isEmpty(userInfo.getUser_id()) &&
                !TextUtils.isEmpty(userInfo.getToken()) &&
                !TextUtils.isEmpty(userInfo.getGame_server_user_id());
    }

    public boolean hasPhoneBound() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
    }

    public boolean hasCachedCredentials() {
        return !TextUtils.isEmpty(CredentialStore.getUsername()) && !TextUtils.isEmpty(CredentialStore.getPassword());
    }

    public NetworkHelper getNetworkHelper() {
        return networkHelper;
    }

    /**
     * Never returns null: without a session a new empty entity is returned, so callers can chain
     * getters without a null check.
     */
    public LoginUserInfoEntity getUserInfo() {
        return userInfo == null ? new LoginUserInfoEntity() : userInfo;
    }
}
