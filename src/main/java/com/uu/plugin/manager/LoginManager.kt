/*
 * Holds the single process-wide login session and passes login results from the UI to the host.
 * tryAutoLogin does one of two things. If credentials are stored, it replays them through
 * service.autoLogin after a two-second loading delay. Otherwise it opens a login dialog through
 * startLogin. Both paths end in loginCallback, either directly or through refreshCallback. A
 * complete user entity is stored in loginUserInfo and persisted, then notifyLoginResult sends a
 * JSON payload with a mode-dependent code to HostMessageDispatcher. The flags loginInProgress and
 * autoLoginPending are shared between tryAutoLogin and the callbacks to drop overlapping attempts.
 */
package com.uu.plugin.manager

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uu.plugin.account.LoginService
import com.uu.plugin.account.callback.LoginUserCallback
import com.uu.plugin.config.LoginMode
import com.uu.plugin.entity.LoginUserInfo
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.AssetUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.ToastUtils
import com.uu.plugin.utils.sp.LoginInfoUtils

internal class LoginManager private constructor() {

    companion object {
        /**
         * The SYNCHRONIZED lazy ensures that concurrent first accesses construct only one
         * LoginManager.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginManager() }
        val instance: LoginManager
            get() = instanceLazy
    }

    /**
     * Non-null only after loginCallback accepts a complete entity; isLoggedIn, hasPhone,
     * currentUser and notifyLoginResult all branch on it.
     */
    private var loginUserInfo: LoginUserInfoEntity? = null
    private var dialog: Dialog? = null
    /**
     * Read by loginCallback when a result arrives, so the mode in effect at that moment picks the
     * code sent to the host.
     */
    var loginMode: LoginMode = LoginMode.Login
        private set

    var loginInProgress: Boolean = false
    /**
     * While true, both the delayed auto-login task and refreshCallback stop before reaching
     * loginCallback, so the result is swallowed.
     */
    var autoLoginPending: Boolean = false
    private var refreshCallback: LoginUserCallback? = null

    private val serviceLazy by lazy { LoginService() }

    val service: LoginService
        get() = serviceLazy

    /**
     * A null dialog keeps the previously attached one, so a later success still dismisses it; the
     * returned shared loginCallback is where the dialog reports results.
     */
    fun attachDialog(dialog: Dialog?): LoginUserCallback {
        if (dialog != null) {
            this.dialog = dialog
        }
        return loginCallback
    }

    fun openUserCenter(context: Context? = null) {
        if (!isLoggedIn) {
            ToastUtils.showToast("请登录")
            return
        }
        DialogManager.instance.showLogoutDialog(context)
    }

    /**
     * The mode is stored before a dialog opens so the later callback reports with it; first-time
     * users get the phone dialog, everyone else the regular one.
     */
    fun startLogin(loginMode: LoginMode = LoginMode.Login) {
        DialogManager.instance.dismissAutoLoginLoading()
            this.loginMode = loginMode
        if (LoginInfoUtils.isFirstLogin()) {
            DialogManager.instance.showPhoneLoginDialog()
        } else {
            DialogManager.instance.showLoginDialog()
        }
    }

    fun notifyLoginResult(mode: LoginMode?, errorMessage: String?) {
        // Login sends 2003 on failure and 2002 on success; SwitchAccountLogin sends 2005 and 2004;
        // a null or any other mode sends nothing.
        if (loginUserInfo == null) {
            // Nobody logged in: report the failure code for the requested mode
            when (mode) {
                LoginMode.Login -> HostMessageDispatcher.instance.sendCodeWithPayload(2003, errorMessage)
                LoginMode.SwitchAccountLogin -> HostMessageDispatcher.instance.sendCodeWithPayload(2005, errorMessage)
                else -> {}
            }
        } else {
            LoginInfoUtils.setFirstLogin(false)
            val loginPayload = LoginUserInfo()
            loginPayload.user_id = loginUserInfo!!.game_server_user_id
            loginPayload.token = loginUserInfo!!.token
            loginPayload.user_name = loginUserInfo!!.username
            // realName carries the under-age check result rather than a name.
            loginPayload.realName = UnderAgeTimerManager.instance.isUnderAge()

            val json = Gson().toJson(
                loginPayload,
                LoginUserInfoTypeToken().type
            )
            when (mode) {
                LoginMode.Login -> HostMessageDispatcher.instance.sendCodeWithPayload(2002, json)
                LoginMode.SwitchAccountLogin -> HostMessageDispatcher.instance.sendCodeWithPayload(2004, json)
                else -> {}
            }
        }
    }

    /**
     * The host receives 2015 when forced, 2014 otherwise, and no code when notifyHost is false.
     */
    fun logout(notifyHost: Boolean, forced: Boolean) {
        resetSession(true)
        UnderAgeTimerManager.instance.cancelReminderTimer()
        if (notifyHost) {
            val code = if (forced) 2015 else 2014
            HostMessageDispatcher.instance.sendCode(code)
        }
        LogUtils.debug("退出登录成功")
    }

    fun tryAutoLogin() {
         if (loginUserInfo != null) {
            ToastUtils.showToast("当前为已登录状态，请勿重复进行重复登录操作！")
            return
        }

        if (AssetUtils.isFastClick()) {
            return
        }

        // Both a stored username and a stored password are required for this path.
        if (hasStoredCredentials()) {
            // loginInProgress is cleared when the stored-credential request answers, so a second
            // tap while a request is outstanding is dropped.
            if (autoLoginPending || loginInProgress) {
                return
            }
            // autoLoginPending is reset here; setting it to true later, during the two-second
            // window or while the request runs, cancels forwarding of the result.
            loginInProgress = true
            autoLoginPending = false
            DialogManager.instance.showAutoLoginLoading()

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            Handler().postDelayed({
                DialogManager.instance.cancelAutoLoginLoading()
                if (autoLoginPending) {
                    return@postDelayed
                }
                requestAutoLogin()
            }, 2000)
        } else {
            if (loginInProgress) {
                return
            }
            // On this path loginInProgress is cleared only when loginCallback.onUserInfoSuccess
            // runs.
            loginInProgress = true
            instance.loginMode = LoginMode.Login
            startLogin()
        }
    }

    /**
     * Persisted login data is always cleared and the float window hidden; passing false keeps the
     * in-memory user, which the register-success path relies on.
     */
    fun resetSession(clearUser: Boolean) {
        LoginInfoUtils.clearSp()
        if (clearUser) {
            loginUserInfo = null
        }
        FloatWindowManager.instance.hideFloat(false)
    }

    fun requestAutoLogin() {
        // Created once and reused by every later auto-login request.
        if (refreshCallback == null) {
            refreshCallback = object : LoginUserCallback {
                override fun onUserInfoSuccess(userInfoEntity: LoginUserInfoEntity?) {
                    loginInProgress = false
                    DialogManager.instance.updateAutoLoginLoading(false, false)
                    if (autoLoginPending) {
                        return
                    }
                    loginCallback.onUserInfoSuccess(userInfoEntity)
                }

                override fun onUserInfoError(error: HttpException) {
                    loginInProgress = false
                    // The second flag is true only for error code 1111.
                    DialogManager.instance.updateAutoLoginLoading(true, error.code == 1111)
                    if (autoLoginPending) {
                        return
                    }
                    loginCallback.onUserInfoError(error)
                }
            }
        }
        service.autoLogin(refreshCallback!!)
    }

    /**
     * All three of user_id, token and game_server_user_id must be non-empty; an entity missing any
     * of them counts as logged out.
     */
    val isLoggedIn: Boolean
        get() = loginUserInfo != null &&
                !TextUtils.isEmpty(loginUserInfo!!.user_id) &&
                !TextUtils.isEmpty(loginUserInfo!!.token) &&
                !TextUtils.isEmpty(loginUserInfo!!.game_server_user_id)

    fun hasPhone(): Boolean {
        return loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo!!.phone)
    }

    // Logged-in user, or an empty entity when nobody is logged in
    val currentUser: LoginUserInfoEntity
        get() = if (loginUserInfo == null) LoginUserInfoEntity() else loginUserInfo!!

    private fun hasStoredCredentials(): Boolean {
        return !TextUtils.isEmpty(LoginInfoUtils.getUsername()) && !TextUtils.isEmpty(LoginInfoUtils.getPassword())
    }

    private val loginCallback: LoginUserCallback = object : LoginUserCallback {
        override fun onUserInfoSuccess(userInfoEntity: LoginUserInfoEntity?) {
            loginInProgress = false
            val userInfo = userInfoEntity
            // An entity missing user_id, username, password or token is rerouted to
            // onUserInfoError with code 2.
            if (userInfo != null &&
                !TextUtils.isEmpty(userInfo.user_id) &&
                !TextUtils.isEmpty(userInfo.username) &&
                !TextUtils.isEmpty(userInfo.password) &&
                !TextUtils.isEmpty(userInfo.token)) {

                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                    dialog = null
                }

                // After registration the user is persisted but not made current: loginUserInfo
                // stays as it was and the host is not notified.
                if (userInfo.isJumpRegSucc) {
                    userInfo.isJumpRegSucc = false
                    resetSession(false)
                    LoginInfoUtils.saveLoginUser(userInfo)
                    DialogManager.instance.showRegisterSuccessDialog(userInfo)
                    return
                }

                // Captured before resetSession and the following calls, so the code reflects the
                // mode at the time the result arrived.
                val currentLoginMode = loginMode
                resetSession(true)
                loginUserInfo = userInfo
                LoginInfoUtils.saveLoginUser(userInfo)
                UnderAgeTimerManager.instance.updateTanInfo(userInfo.is_check)
                UnderAgeTimerManager.instance.setInitialTanInfo(userInfo.is_tan)
                LogUtils.debug("登录成功")
                // The float window is shown only when the under-age manager is not flagged.
                if (!UnderAgeTimerManager.instance.isFlagged()) {
                    FloatWindowManager.instance.show()
                }

                RoleManager.instance.getReporter().reportLogin(loginUserInfo!!)
                // loginUserInfo was just set, so this sends the success code with the payload.
                notifyLoginResult(currentLoginMode, "")
            } else {
                onUserInfoError(HttpException(2, "登录失败,数据缺失"))
            }
        }

        override fun onUserInfoError(error: HttpException) {
            val currentLoginMode = loginMode
            // Switch-account failures only show a toast. Other modes also call notifyLoginResult,
            // which sends the failure code when no user is held.
            if (currentLoginMode == LoginMode.SwitchAccountLogin) {
                ToastUtils.showToast(if (!TextUtils.isEmpty(error.serverMessage)) error.serverMessage else "切换账号失败，请重试")
                return
            }
            ToastUtils.showToast(if (!TextUtils.isEmpty(error.serverMessage)) error.serverMessage else "登录失败，请重试")
            notifyLoginResult(currentLoginMode, error.serverMessage)
        }
    }

    /**
     * The anonymous subclass captures LoginUserInfo? as the generic type that Gson uses when
     * serializing.
     */
    private class LoginUserInfoTypeToken : TypeToken<LoginUserInfo?>()
}
