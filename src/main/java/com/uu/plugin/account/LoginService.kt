/*
 * Sends account requests and hands each result to the caller's callback. Most entry points follow
 * one order: return if their busy flag is set, validate input through InputValidator, set the
 * flag, build a request body, sign it with Md5Utils.encode over TextFormatter.toSignedParams, show
 * loading, and then call requestData. That call takes the request, a success handler, an error
 * handler and a finallyBlock that dismisses loading. register, loginWithUsername and
 * loginWithPhoneCode all go through submitRegister, which also reports the outcome to the host as
 * 2009 or 2010. Current-user fields come from LoginManager, and saved credentials come from
 * LoginInfoUtils.
 */
package com.uu.plugin.account

import android.app.Activity
import android.text.TextUtils
import com.google.gson.Gson
import com.blankj.utilcode.util.StringUtils
import com.uu.plugin.account.callback.ForgetPsdCallback
import com.uu.plugin.account.callback.LoginCallback
import com.uu.plugin.account.callback.LoginResultCallback
import com.uu.plugin.account.callback.LoginUserCallback
import com.uu.plugin.account.callback.RandomStringCallback
import com.uu.plugin.account.callback.SendCodeCallback
import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.request.AccountLoginBody
import com.uu.plugin.bean.request.AutoLoginBody
import com.uu.plugin.bean.request.BindCardBody
import com.uu.plugin.bean.request.BindPhoneBody
import com.uu.plugin.bean.request.ChangePsaBody
import com.uu.plugin.bean.request.ForgetPsdBody
import com.uu.plugin.bean.request.GetCodeBody
import com.uu.plugin.bean.request.PhoneLoginBody
import com.uu.plugin.bean.request.RegBody
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.RandZHStrignEntity
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.HostMessageDispatcher
import com.uu.plugin.gift.ForgetPsdRequest
import com.uu.plugin.gift.PhoneLoginRequest
import com.uu.plugin.gift.deliverLoginSuccess
import com.uu.plugin.gift.deliverRealNameFailure
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.DeviceUtils
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.InputValidator
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.TextFormatter
import com.uu.plugin.utils.ToastUtils
import com.uu.plugin.utils.sp.LoginInfoUtils

/**
 * 登录服务，处理登录和注册
 */
class LoginService : BaseHttpPresenter() {


    /**
     * 防重复 Flags
     */
    private var registering = false           // 1. register
    /**
     * There is one busy flag per entry point, and the trailing numbers pair each flag with its
     * method. Entry points that share submitRegister still keep separate flags, so register and
     * loginWithUsername can be in flight at the same time.
     */
    private var usernameLogging = false       // 2. loginWithUsername
    /**
     * loginWithPhoneCode sets this flag, but only submitRegister's handlers clear it, through
     * their nameType 3 branch.
     */
    private var phoneCodeLogging = false      // 3. loginWithPhoneCode
    /**
     * Each flag from here down is cleared in its own method's success and error handlers, never in
     * finallyBlock, which only dismisses the loading dialog.
     */
    private var accountLogging = false        // 4. loginWithAccount
    private var phoneLogging = false          // 5. loginWithPhone
    private var generatingAccount = false     // 6. generateAccount
    private var autoLogging = false           // 7. autoLogin
    private var sendingCode = false           // 8. sendCode
    private var resettingPassword = false     // 9. resetPassword
    private var changingPassword = false      // 10. changePassword
    private var bindingPhone = false          // 11. bindPhone

    /**
     * 注册
     * nameType：2 直接注册，1 用户名注册，3 手机验证码
     */
    private fun submitRegister(userType: Int, nameType: Int, username: String, password: String, phone: String,
                               code: String, callback: LoginUserCallback?, jumpRegSucc: Boolean, type: String) {

        // 创建注册体
        val regBody = RegBody().apply {
            // device_type is always "1". Each device field below is read from DeviceUtils on every
            // call, using the provider's context.
            device_type = "1"
            device = DeviceUtils.getDeviceName()
            device_system = DeviceUtils.getOsVersion()
            device_no = DeviceUtils.getDeviceIdentifier(AppContextProvider.getContext())
            unique_id = DeviceUtils.getEncodedDeviceIdentifier(AppContextProvider.getContext())
            mac = DeviceUtils.getMacAddress(AppContextProvider.getContext())
            ip = DeviceUtils.getLocalIpAddress(true)
            ua = DeviceUtils.getUserAgent(AppContextProvider.getContext())
            // userType and nameType are sent as decimal strings, so nameType 3 becomes "3".
            user_type = userType.toString()
            name_type = nameType.toString()
            // register leaves all four credential fields empty. loginWithUsername fills username
            // and password, and loginWithPhoneCode fills phone and code.
            this.username = username
            this.password = password
            this.phone = phone
            this.code = code
            // type is "" for both username paths; only loginWithPhoneCode passes "5".
            this.type = type
        }

        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(regBody))
        // loading takes an Activity, so the provider's context must be an Activity at this point
        // or the cast throws ClassCastException.
        val context = AppContextProvider.getContext() as Activity
        // This dialog is dismissed once, by the finallyBlock passed below, whichever handler runs.
        showLoading("注册中...", context)
        // 请求注册
        requestData(
            { com.uu.plugin.gift.register(toJson, regBody) },
            { reginfo: LoginUserInfoEntity? ->
                // 按注册类型重置防重复 flag
                when (nameType) {
                    // submitRegister serves three entry points, so nameType picks which busy flag
                    // to release: 2 for register, 1 for loginWithUsername, 3 for
                    // loginWithPhoneCode. Any other nameType releases no flag.
                    2 -> registering = false
                    1 -> usernameLogging = false
                    3 -> phoneCodeLogging = false
                }
                // A reply counts as success only if both user_id and token are non-empty. A reply
                // missing either goes to the host as 2010 and to the caller as an HttpException
                // with code 1, even though the request itself succeeded.
                if (reginfo != null && !TextUtils.isEmpty(reginfo.user_id) && !TextUtils.isEmpty(reginfo.token)) {
                    // This payload uses the RegBody class from com.uu.plugin.bean, not the
                    // request's RegBody. Gson skips null fields by default, so the JSON holds only
                    // the fields set here rather than the whole request.
                    val accountBody = com.uu.plugin.bean.RegBody().apply {
                        this.user_id = reginfo.user_id
                        this.game_server_user_id = reginfo.game_server_user_id
                        this.name_type = nameType.toString()
                        device_no = regBody.device_no
                    }
                    // Code 2009 is sent only on this success branch. Its payload carries user_id,
                    // game_server_user_id, name_type and the device_no that was sent in the
                    // request.
                    HostMessageDispatcher.instance.sendCodeWithPayload(2009, Gson().toJson(accountBody))
                    // jumpRegSucc is set on the returned entity before the callback. It is true
                    // for register and loginWithUsername, and false for loginWithPhoneCode.
                    callback?.onUserInfoSuccess(reginfo.apply { this.isJumpRegSucc = jumpRegSucc })
                } else {
                    LogUtils.error("注册失败，数据为空--->type：$nameType")
                    // This local regBody shadows the request body of the same name and carries
                    // only errorMessage and name_type.
                    val regBody = com.uu.plugin.bean.RegBody().apply {
                        errorMessage = "返回数据或数据中的userid或token为空"
                        this.name_type = nameType.toString()
                    }
                    HostMessageDispatcher.instance.sendCodeWithPayload(2010, Gson().toJson(regBody))
                    // The caller gets code 1 and the message "注册失败". No serverMessage fallback is
                    // applied on this path, unlike the request-failure path below.
                    callback?.onUserInfoError(HttpException(1, "注册失败"))
                }
            },
            { error: HttpException? ->
                LogUtils.error("注册失败--->Code：${error?.code}" +
                        "--->Msg：${error?.displayMessage}" + "--->type：$nameType")
                // Request failures also go to the host as 2010. errorMessage carries the error
                // code, message and nameType.
                val regBody = com.uu.plugin.bean.RegBody().apply {
                    // Example: on register, an error with code 500 and message "timeout" gives
                    // "Code：500--->Msg：timeout--->type：2". A null error prints null for both
                    // parts.
                    errorMessage = "Code：${error?.code}" +
                            "--->Msg：${error?.displayMessage}" + "--->type：$nameType"
                    this.name_type = nameType.toString()
                }
                // The host message is sent before the caller's callback, so the host learns of the
                // failure first.
                HostMessageDispatcher.instance.sendCodeWithPayload(2010, Gson().toJson(regBody))
                // 错误回调
                callback?.onUserInfoError(error?.apply {
                    // An empty server message is replaced with a generic network hint, so the
                    // caller always has text to show.
                    this.serverMessage = if (!TextUtils.isEmpty(this.serverMessage)) this.serverMessage
                    else "注册失败，网络错误，请检查网络或重试"
                }!!)

                // 按注册类型重置防重复 flag
                when (nameType) {
                    // On this path the flag is released after onUserInfoError; the success path
                    // releases it before its callback.
                    2 -> registering = false
                    1 -> usernameLogging = false
                    3 -> phoneCodeLogging = false
                }
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 直接注册一个新账号，不需要填账号和密码
     */
    fun register(callback: LoginUserCallback?) {
        // The flag is set before the request and cleared in both result callbacks. A second call
        // while a request is in flight returns without any feedback.
        if (registering) return; registering = true
        // register sends userType 2 and nameType 2 with empty credentials and an empty type, so
        // only the device fields identify the request. jumpRegSucc is true.
        submitRegister(2, 2, "", "", "", "",
            callback, jumpRegSucc = true, type = "")
    }

    /**
     * 生成随机账号
     */
    fun generateAccount(callback: RandomStringCallback?) {
        // Like register, this runs no validation and sets the flag at once.
        if (generatingAccount) return; generatingAccount = true
        // toSignedParams gets null here because no body fields are sent; randZhString receives
        // only the signed string.
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(null))
        // This has the same Activity cast as submitRegister and throws ClassCastException if the
        // provider's context is not an Activity.
        val context = AppContextProvider.getContext() as Activity
        showLoading("账号生成中...", context)
        // On failure the caller gets onRandomStringFailed without the error; only the log
        // records the code and message.
        requestData(
            { com.uu.plugin.gift.randZhString(toJson) },
            { randZHStrignEntity: RandZHStrignEntity? ->
                generatingAccount = false; callback?.onRandomStringSuccess(randZHStrignEntity)
            },
            { e: HttpException? ->
                generatingAccount = false; callback?.onRandomStringFailed()
                DevLogUtils.error("账号生成失败--->Code：${e?.code}" +
                        "--->Msg：${e?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 修改密码
     * @param newPsd 新密码
     */
    fun changePassword(newPsd: String, activity: Activity, callback: ForgetPsdCallback?) {
        if (changingPassword) return
        // Validation runs after the busy check but before the flag is set, so rejected input never
        // leaves the flag on. The other entry points follow the same order.
        if (!InputValidator.isValidPassword(newPsd, true)) return
        changingPassword = true
        // A current user must exist in LoginManager, because every identity field is copied from
        // it when the call is made.
        val body = ChangePsaBody().apply {
            // The current password, sent as pass, comes from the stored user info, not from user
            // input.
            user_id = LoginManager.instance.currentUser.user_id
            username = LoginManager.instance.currentUser.username
            user_type = LoginManager.instance.currentUser.user_type
            pass = LoginManager.instance.currentUser.password
            npass = newPsd
        }
        // The signature covers the body as built here, so every field must be set before this
        // line.
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(body))

        // Unlike most entry points, this shows loading on the activity passed in, not on the
        // provider's context.
        showLoading("提交中...", activity)
        requestData(
            { com.uu.plugin.gift.changePassword(toJson, body) },
            { forgetPsdEnity: ForgetPsdEnity? ->
                changingPassword = false
                // Only a non-null reply is patched; a null reply reaches the callback as null.
                if (TextUtils.isEmpty(forgetPsdEnity?.password) && forgetPsdEnity != null) forgetPsdEnity.password = newPsd // 后台不返回密码时使用新密码
                // The callback gets the patched entity. Nothing here stores the new password in
                // LoginManager or LoginInfoUtils.
                callback?.onForgetPsdSuccess(forgetPsdEnity)
            },
            { exception: HttpException? ->
                changingPassword = false
                // The error is passed on unchanged, with no fallback serverMessage, unlike the
                // login paths.
                callback?.onForgetPsdError(exception!!)
                DevLogUtils.error("修改密码失败--->Code：${exception?.code}" +
                        "--->Msg：${exception?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     *
     * 绑定用户信息
     */
    fun bindIdCard(id_card: String, realName: String?, activity: Activity, callback: LoginCallback?) {
        // Unlike the other entry points, this one has no busy flag. Each call that passes these
        // checks sends a request.
        if (StringUtils.isEmpty(realName)) {
            // The first failing check shows its toast and returns before any loading or request,
            // so only one toast appears.
            ToastUtils.showToast("请输入姓名")
            return
        }
        if (StringUtils.isEmpty(id_card)) {
            ToastUtils.showToast("请输入身份证号码")
            return
        }
        // An ID number shorter than 15 characters is rejected here; longer values are not checked
        // further before sending.
        if (id_card.length < 15) {
            // Example: a 14-character value fails here, while 15 or 18 characters pass.
            ToastUtils.showToast("请输入正确的身份证号码")
            return
        }
        // user_id comes from the current user. realName is non-empty by this point, because it
        // passed the first check.
        val bindCardBody = BindCardBody().apply {
            user_id = LoginManager.instance.currentUser.user_id
            this.real_name = realName
            this.identity_card = id_card
        }

        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(bindCardBody))
        showLoading("提交中...", activity)
        // With no flag to reset, both handlers only forward the callback together with the raw
        // result or error.
        requestData(
            { com.uu.plugin.gift.bindCard(toJson, bindCardBody) },
            { deliverLoginSuccess(callback, it) },
            { deliverRealNameFailure(callback, it) },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String, code: String, activity: Activity, callback: LoginResultCallback?) {
        if (bindingPhone) return
        if (!InputValidator.isValidPhone(phone, true)) return
        if (!InputValidator.isValidCode(code, true)) return

        bindingPhone = true
        // Identity fields come from the current user, while phone and code come from the caller.
        val bingPhoneBody = BindPhoneBody().apply {
            user_id = LoginManager.instance.currentUser.user_id
            this.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
            this.phone = phone
            this.code = code
            user_type = LoginManager.instance.currentUser.user_type
            // The request type is fixed per call: "3" here, "4" in resetPassword, and "5" in both
            // phone-code paths.
            type = "3"
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(bingPhoneBody))
        showLoading("提交中...", activity)
        // 请求绑定
        requestData(
            { com.uu.plugin.gift.bindPhone(toJson, bingPhoneBody) },
            { loginUserInfoEntity: LoginUserInfoEntity? ->
                bindingPhone = false
                // The reply goes to the callback as it arrives, possibly null. Nothing here
                // updates the current user with it.
                callback?.onLoginSuccess(loginUserInfoEntity)
            },
            { exception: HttpException? ->
                bindingPhone = false
                callback?.onLoginError(exception!!)
                DevLogUtils.error("绑定手机号失败--->Code：${exception?.code}" +
                        "--->Msg：${exception?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 发送验证码
     */
    fun sendCode(phone: String, type: String?, activity: Activity, callback: SendCodeCallback?) {
        if (sendingCode) return
        // Only the phone is validated; type is passed through as given, including null.
        if (!InputValidator.isValidPhone(phone, true)) return

        sendingCode = true
        val getCodeBody = GetCodeBody().apply {
            this.phone = phone
            this.type = type
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(getCodeBody))
        showLoading("发送中...", activity)
        // 请求发送验证码
        requestData(
            { com.uu.plugin.gift.sendCode(toJson, getCodeBody) },
            { sendCodeEntity: SendCodeEntity? ->
                ToastUtils.showToast("验证码发送成功")
                // The toast shows before the flag is cleared and the callback runs.
                // PhoneCodeLoginDialog's onSendCodeSuccess starts its countdown from this entity.
                sendingCode = false; callback?.onSendCodeSuccess(sendCodeEntity)
            },
            { e: HttpException? ->
                ToastUtils.showToast("验证码发送失败，请重试！")
                // On failure the caller gets onSendCodeFinished without the error.
                // PhoneCodeLoginDialog uses it to reset its countdown.
                sendingCode = false; callback?.onSendCodeFinished()
                DevLogUtils.error("验证码发送失败--->Code：${e?.code}" +
                        "--->Msg：${e?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 使用用户名和密码注册
     */
    fun loginWithUsername(username: String, password: String, callback: LoginUserCallback?) {
        // Despite the name, this creates an account through submitRegister with userType 1 and
        // nameType 1, sending empty phone and code.
        if (usernameLogging) return
        // The username is checked with isValidAccount here, while loginWithAccount uses
        // isValidLoginName.
        if (!InputValidator.isValidAccount(username, true)) return
        if (!InputValidator.isValidPassword(password, true)) return

        usernameLogging = true
        submitRegister(1, 1,
            username, password, "", "", callback, true, "")
    }

    /**
     * 找回密码
     * @param newPsd: 新密码
     */
    fun resetPassword(phone: String, code: String, newPsd: String, callback: ForgetPsdCallback?) {
        if (resettingPassword) return
        if (!InputValidator.isValidPhone(phone, true)) return
        if (!InputValidator.isValidCode(code, true)) return
        if (!InputValidator.isValidPassword(newPsd, true)) return

        resettingPassword = true
        // type is fixed at "4". No user_id is sent, so unlike changePassword this method does not
        // read the current user.
        val forgetPasswordBody = ForgetPsdBody().apply {
            this.phone = phone
            this.code = code
            npass = newPsd
            type = "4"
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(forgetPasswordBody))
        // Unlike changePassword, the loading dialog here uses the provider's context, which must
        // be an Activity.
        val context = AppContextProvider.getContext() as Activity
        showLoading("提交中...", context)
        // ForgetPsdRequest is built and invoked at once inside the request lambda, whereas most
        // other methods call a top-level request function.
        requestData(
            { ForgetPsdRequest(toJson, forgetPasswordBody)() },
            { forgetPsdEnity: ForgetPsdEnity? ->
                resettingPassword = false
                // The entity is passed on unchanged, unlike changePassword, which fills in an
                // empty password.
                callback?.onForgetPsdSuccess(forgetPsdEnity)
            },
            { exception: HttpException? ->
                resettingPassword = false
                callback?.onForgetPsdError(exception!!)
                DevLogUtils.error("找回密码失败--->Code：${exception?.code}" +
                        "--->Msg：${exception?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 自动登录
     * 使用已保存的用户名和密码自动登录
     */
    fun autoLogin(callback: LoginUserCallback?) {
        // Like register, this runs no validation and sets the flag straight away.
        if (autoLogging) return; autoLogging = true
        // Saved credentials are sent as read; nothing here checks that any were stored.
        val autoLoginBody = AutoLoginBody().apply {
            // 读取已保存的登录信息
            username = LoginInfoUtils.getUsername()
            password = LoginInfoUtils.getPassword()
            user_id = LoginInfoUtils.getAccountId()
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(autoLoginBody))
        val context = AppContextProvider.getContext() as Activity
        showLoading("自动登录中...", context)
        requestData(
            { com.uu.plugin.gift.autoLogin(toJson, autoLoginBody) },
            { reginfo: LoginUserInfoEntity? ->
                autoLogging = false
                // The token in the reply is replaced with the saved token before the callback. A
                // null reply reaches the callback as null.
                callback?.onUserInfoSuccess(
                    reginfo?.apply { token = LoginInfoUtils.getToken() })
            },
            { error: HttpException? ->
                autoLogging = false
                // Example: an error whose serverMessage is empty reaches the caller with
                // "登录失败，网络错误，请检查网络或重试", while a non-empty message is kept.
                callback?.onUserInfoError(error?.apply {
                    this.serverMessage = if (!TextUtils.isEmpty(this.serverMessage)) this.serverMessage
                    else "登录失败，网络错误，请检查网络或重试"
                }!!)
                // These logs run after the patch, so the first log shows the fallback when the
                // server sent none; the second logs displayMessage instead.
                LogUtils.error("自动登录失败--->Code：${error?.code}" +
                        "--->Msg：${error?.serverMessage}")
                DevLogUtils.error("自动登录失败--->Code：${error?.code}" +
                        "--->Msg：${error?.displayMessage}")
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 手机验证码登录
     * @param phone 手机号
     * @param code 验证码
     * @param callback 回调
     */
    fun loginWithPhoneCode(phone: String, code: String, callback: LoginUserCallback?) {
        if (phoneCodeLogging) return
        if (!InputValidator.isValidPhone(phone, true)) return
        if (!InputValidator.isValidCode(code, true)) return

        phoneCodeLogging = true
        // Phone-code login also goes through registration, with nameType 3, type "5" and
        // jumpRegSucc false. Only phone and code are sent as credentials.
        submitRegister(1, 3,
            "", "", phone, code, callback, false, "5")
    }

    /**
     * 用户名登录
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    fun loginWithAccount(username: String, password: String, callback: LoginUserCallback?) {
        if (accountLogging) return
        if (!InputValidator.isValidLoginName(username, true)) return
        if (!InputValidator.isValidPassword(password, true)) return
        // If isNotCurrentAccount fails, nothing is sent and accountLogging stays false.
        // loginWithPhone applies isNotCurrentPhone the same way.
        if (!InputValidator.isNotCurrentAccount(username, true)) return

        accountLogging = true
        val loginBody = AccountLoginBody().apply {
            this.username = username
            this.password = password
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(loginBody))
        val context = AppContextProvider.getContext() as Activity
        showLoading("登录中...", context)
        requestData(
            { com.uu.plugin.gift.accountLogin(toJson, loginBody) },
            { loginUserInfoEntity: LoginUserInfoEntity? ->
                accountLogging = false
                // The reply is passed on as returned, with no saved-token substitution as in
                // autoLogin.
                callback?.onUserInfoSuccess(loginUserInfoEntity)
            },
            { e: HttpException? ->
                LogUtils.error("账号登录失败--->Code：${e?.code}" +
                        "--->Msg：${e?.serverMessage}")
                DevLogUtils.error("账号登录失败--->Code：${e?.code}" +
                        "--->Msg：${e?.displayMessage}")
                accountLogging = false
                // accountLogging is cleared before onUserInfoError, so the callback can start a
                // new login.
                callback?.onUserInfoError(e?.apply {
                    this.serverMessage = if (!TextUtils.isEmpty(this.serverMessage)) this.serverMessage
                    else "登录失败，网络错误，请检查网络或重试"
                }!!)
            },
            finallyBlock = { dismissLoading() }
        )
    }

    /**
     * 用户手机号登录
     * @param phone 手机号
     * @param code 验证码
     * @param callback 回调
     */
    fun loginWithPhone(phone: String, code: String, callback: LoginUserCallback?) {
        if (phoneLogging) return
        if (!InputValidator.isValidPhone(phone, true)) return
        if (!InputValidator.isValidCode(code, true)) return
        if (!InputValidator.isNotCurrentPhone(phone, true)) return

        phoneLogging = true
        // The fields match the phone-code path in submitRegister, but the request goes through
        // PhoneLoginRequest, so no 2009 or 2010 message reaches the host.
        val phoneBody = PhoneLoginBody().apply {
            this.phone = phone
            this.code = code
            type = "5"
        }
        // 格式化
        val toJson = Md5Utils.encode(TextFormatter.toSignedParams(phoneBody))
        val context = AppContextProvider.getContext() as Activity
        showLoading("登录中...", context)
        requestData(
            { PhoneLoginRequest(toJson, phoneBody)() },
            { loginUserInfoEntity: LoginUserInfoEntity? ->
                phoneLogging = false
                callback?.onUserInfoSuccess(loginUserInfoEntity)
            },
            { e: HttpException? ->
                phoneLogging = false
                LogUtils.error("手机号登录失败--->Code：${e?.code}" +
                        "--->Msg：${e?.serverMessage}")
                DevLogUtils.error("手机号登录失败--->Code：${e?.code}" +
                        "--->Msg：${e?.displayMessage}")
                callback?.onUserInfoError(e?.apply {
                    // The fallback text here names phone login, so callers can tell it from the
                    // account-login fallback.
                    this.serverMessage = if (!TextUtils.isEmpty(this.serverMessage)) this.serverMessage
                    else "手机号登录失败，网络错误，请检查网络或重试"
                }!!)
            },
            finallyBlock = { dismissLoading() }
        )
    }
}
