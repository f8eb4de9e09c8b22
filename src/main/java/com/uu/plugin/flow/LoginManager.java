/*
 * Drives the login flow and holds the logged-in user. login decides between auto-login with cached
 * credentials, after a 2 s delay and a cancel check, and the DialogManager login dialog. Results
 * from LoginService reach uiCallback, either through the wrapper built in registerCallback or
 * through the callback returned by bindDialog. On success uiCallback stores the user, saves the
 * credentials, starts the identity check, shows the float window and reports the login. Every
 * outcome is sent to the host through MessageDispatcher codes. isLoggingIn blocks overlapping
 * attempts and is cleared when a result arrives, and isCancelled makes pending results be dropped.
 */
package com.uu.plugin.flow;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.config.LoginType;
import com.uu.plugin.entity.LoginUserInfo;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.login.LoginService;
import com.uu.plugin.login.callback.LoginUserCallback;
import com.uu.plugin.utils.ClickThrottle;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.ToastHelper;
import com.uu.plugin.utils.store.PasswordStore;

public class LoginManager {
    public boolean isCancelled = false;
    public boolean isLoggingIn = false;
    private static LoginManager instance;
    private LoginService loginHelper;
    private LoginUserInfoEntity userInfo;
    private Dialog loadingDialog;
    /**
     * Shared handler for every login result. It rejects users missing an id, name, password or
     * token as error code 2.
     */
    private LoginUserCallback uiCallback = new LoginUserCallback() {

        @Override
        public void onLoginUserLoaded(LoginUserInfoEntity param) {
            isLoggingIn = false;
            if (param == null || TextUtils.isEmpty(param.getUser_id()) || TextUtils.isEmpty(param.getUsername()) ||
                    TextUtils.isEmpty(param.getPassword()) || TextUtils.isEmpty(param.getToken())) {
                onLoginUserError(new ApiError(2, ""));
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // A post-registration result only saves the credentials and shows the user-info
            // dialog. It does not become the logged-in user, and no login result is sent.
            if (param.isJumpRegSucc) {
                param.isJumpRegSucc = false;
                clearUserInfo(false);
                PasswordStore.save(param);
                DialogManager.getInstance().showUserInfoDialog(param);
                return;
            }

            // Read before clearUserInfo nulls userInfo, because getLoginType depends on
            // isLoggedIn. For example, with a user already logged in it yields SwitchAccountLogin,
            // and the old user is logged out without message 2014.
            LoginType loginType = getLoginType();
            if (loginType == LoginType.SwitchAccountLogin) {
                logout(false);
            }

            clearUserInfo(true);
            userInfo = param;
            PasswordStore.save(userInfo);
            // Runs after userInfo is set, since hasValidIdentity reads the identity card of the
            // current user.
            IdentityCheckManager.getInstance().startCheck(param.getIs_check());
            DebugLogger.log("");
            FloatWindowManager.getInstance().showFloatWindow();
            RoleManager.getInstance().getRoleHelper().reportLogin(userInfo);
            notifyLoginResult(loginType, "");
        }

        @Override
        public void onLoginUserError(ApiError error) {
            // A failed account switch keeps the current user and only shows a toast. A failed
            // first login is sent to the host as 2003 with the error text.
            LoginType loginType = getLoginType();
            if (loginType == LoginType.SwitchAccountLogin) {
                ToastHelper.show(!TextUtils.isEmpty(error.getErrorMessage()) ? error.getErrorMessage() : "");
            } else {
                notifyLoginResult(loginType, error.getErrorMessage());
            }
        }
    };
    private LoginUserCallback loginCallback;

    private LoginManager() {
        loginHelper = new LoginService();
    }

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
     * A null dialog keeps any dialog bound earlier. uiCallback dismisses the bound dialog on
     * success and then releases it.
     */
    public LoginUserCallback bindDialog(Dialog dialog) {
        if (dialog != null) {
            loadingDialog = dialog;
        }
        return uiCallback;
    }

    /**
     * With no stored user, the message is sent as failure code 2003 or 2005 with the given text.
     * Otherwise success code 2002 or 2004 carries JSON whose user_id is the game-server user id,
     * not the account's user_id.
     */
    public void notifyLoginResult(LoginType loginType, String message) {
        if (userInfo == null) {
            switch (loginType) {
                case Login:
                    MessageDispatcher.getInstance().sendMessageWithText(2003, message);
                    break;
                case SwitchAccountLogin:
                    MessageDispatcher.getInstance().sendMessageWithText(2005, message);
                    break;
            }
            return;
        }

        LoginUserInfo userInfo = new LoginUserInfo();
        userInfo.setUser_id(this.userInfo.getGame_server_user_id());
        userInfo.setToken(this.userInfo.getToken());
        userInfo.setUser_name(this.userInfo.getUsername());
        String userInfoJson = new Gson().toJson(userInfo, new TypeToken<LoginUserInfo>() {}.getType());
        switch (loginType) {
            case Login:
                MessageDispatcher.getInstance().sendMessageWithText(2002, userInfoJson);
                break;
            case SwitchAccountLogin:
                MessageDispatcher.getInstance().sendMessageWithText(2004, userInfoJson);
                break;
        }
    }

    public void logout(boolean notifyLogout) {
        clearUserInfo(true);
        if (notifyLogout) {
            MessageDispatcher.getInstance().sendMessage(2014);
        }
        DebugLogger.log("");
    }

    /**
     * Checks in order: already holding a user, SDK initialised, click throttle. Only then is a
     * login attempt started.
     */
    public void login() {
        if (userInfo != null) {
            ToastHelper.show("");
            return;
        }
        if (!SdkInitManager.getInstance().isInitialized()) {
            notifyLoginResult(getLoginType(), "");
            return;
        }
        if (ClickThrottle.isThrottled()) {
            return;
        }
        if (hasCachedCredentials()) {
            // Returns while an attempt is pending or the cancel flag is set.
            if (isCancelled || isLoggingIn) {
                return;
            }
            isLoggingIn = true;
            isCancelled = false;
            DialogManager.getInstance().showTopDialog();
            // Auto-login with the cached credentials unless cancelled meanwhile
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().refreshTopDialog();
                    if (isCancelled) {
                        return;
                    }
                    registerCallback();
                }
            }, 2000);
        } else {
            if (isLoggingIn) {
                return;
            }
            isLoggingIn = true;
            // Without cached credentials the user has to log in through this dialog. isLoggingIn
            // stays true until a callback clears it.
            DialogManager.getInstance().onLogoutDialog();
        }
    }

    /**
     * Always wipes the saved credentials, and with clearLocal also the in-memory user. Turning
     * shake-to-show off also hides the float window.
     */
    public void clearUserInfo(boolean clearLocal) {
        PasswordStore.clear();
        if (clearLocal) {
            userInfo = null;
        }
        FloatWindowManager.getInstance().setShakeToShow(false);
    }

    public void registerCallback() {
        // Created once and reused for later attempts. It clears isLoggingIn and dismisses the
        // current dialog (false on success, true on error) before checking isCancelled. Cancelled
        // results are dropped; the rest go to uiCallback.
        if (loginCallback == null) {
            loginCallback = new LoginUserCallback() {
                @Override
                public void onLoginUserLoaded(LoginUserInfoEntity loginUserInfo) {
                    isLoggingIn = false;
                    DialogManager.getInstance().dismissCurrentDialog(false);
                    if (isCancelled) {
                        return;
                    }
                    uiCallback.onLoginUserLoaded(loginUserInfo);
                }

                @Override
                public void onLoginUserError(ApiError error) {
                    isLoggingIn = false;
                    DialogManager.getInstance().dismissCurrentDialog(true);
                    if (isCancelled) {
                        return;
                    }
                    uiCallback.onLoginUserError(error);
                }
            };
        }
        loginHelper.autoLogin(loginCallback);
    }

    public void notifyNotLogin() {
        if (!isLoggedIn()) {
            ToastHelper.show("");
            return;
        }
        DialogManager.getInstance().showLoginDialog(10004);
    }

    /**
     * Needs a stored user with a non-empty user id, token and game-server user id. A user missing
     * any of these counts as logged out.
     */
    public boolean isLoggedIn() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUser_id()) && !TextUtils.isEmpty(userInfo.getToken()) && !TextUtils.isEmpty(userInfo.getGame_server_user_id());
    }

    public boolean hasPhone() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
    }

    public boolean hasCachedCredentials() {
        return !TextUtils.isEmpty(PasswordStore.getAccount()) && !TextUtils.isEmpty(PasswordStore.getPassword());
    }

    public LoginService getLoginHelper() {
        return loginHelper;
    }

    /**
     * Never returns null. When no user is stored, a new entity is made on each call and not kept,
     * so changes to it are lost.
     */
    public LoginUserInfoEntity getUserInfoOrEmpty() {
        return userInfo == null ? new LoginUserInfoEntity() : userInfo;
    }
}
