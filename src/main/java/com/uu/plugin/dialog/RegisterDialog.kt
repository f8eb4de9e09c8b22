/*
 * Registers an account from the prefilled or typed name and password, then saves the result for
 * the user. The register button works only with the agreement box ticked; it hands both fields to
 * the login service with this dialog as callback. onUserInfoSuccess checks that id, name, password
 * and token are present and keeps the entity. It then either sends host code 2013 or calls
 * startRegister, which saves a screenshot of the form and passes the entity to LoginManager.
 * EventBus is registered in show and unregistered in onStop, and a type 1007 event calls
 * startRegister while registered.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.gift.ReportManager
import com.uu.plugin.account.callback.LoginUserCallback
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.HostMessageDispatcher
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.DeviceUtils
import com.uu.plugin.utils.ImageSaver
import com.uu.plugin.utils.sp.LoginInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * username and psd may be null; they only seed the two text fields in initViews.
 */
class RegisterDialog(
    context: Context,
    username: String?,
    psd: String?
) : BaseDialog(context), View.OnClickListener, LoginUserCallback {
    /**
     * Created on first use, which happens only in initViews when the first-login register flag is
     * set.
     */
    private val reportManager by lazy {
        ReportManager()
    }
    private var tvAgreement: TextView? = null
    private var etAccount: EditText? = null
    private var etPsd: EditText? = null
    private var cbAgreement: CheckBox? = null
    private var mUsername: String? = ""
    private var mPsd: String? = ""
    private var root: View? = null;
    /**
     * Set only by onUserInfoSuccess after validation; startRegister dereferences it with !!, so it
     * must be set before startRegister runs, including when reached through event 1007.
     */
    private var mUserInfo: LoginUserInfoEntity? = null;
    init {
        mUsername = username;
        mPsd = psd;
    }

    /**
     * Captures the root view and saves it under the host app name plus 游戏账号; both outcomes forward
     * mUserInfo to LoginManager and differ only in isJumpRegSucc.
     */
    private fun startRegister() {
        ImageSaver.instance.saveImage(
            DeviceUtils.getAppName(RePlugin.getHostContext()) + "游戏账号",
            ImageSaver.instance.captureView(root),
            object : ImageSaver.SaveCallback {
                override fun onSuccess() {
                    // On a saved image the toast says registration succeeded and the credentials
                    // screenshot is in the album, and isJumpRegSucc is set to false; on failure it
                    // is set to true with no toast.
                    showToast("注册成功，账号密码已截图保存至相册")
                    mUserInfo!!.isJumpRegSucc = false;
                    LoginManager.instance.attachDialog(this@RegisterDialog)
                        .onUserInfoSuccess(mUserInfo)
                }
                override fun onFailure() {
                    mUserInfo!!.isJumpRegSucc = true;
                    LoginManager.instance.attachDialog(this@RegisterDialog)
                        .onUserInfoSuccess(mUserInfo)
                }
            })
    }

    override fun onUserInfoSuccess(userInfo: LoginUserInfoEntity?) {
        // A null entity or any empty user_id, username, password or token counts as failure; e.g.
        // a response with a token but an empty password is reported as error 2 and nothing is
        // stored.
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_id)
            || TextUtils.isEmpty(userInfo.username) || TextUtils.isEmpty(userInfo.password)
            || TextUtils.isEmpty(userInfo.token)
        ) {
            onUserInfoError(HttpException(2, "注册失败,数据缺失"))
            return
        }
        mUserInfo = userInfo;
        // Code 2013 replaces the screenshot step only when an extra config with a net config
        // exists and isAdvertVerifyOn is false; a missing config or net config falls through to
        // startRegister.
        val configInfo = AppConfig.extraConfig
        if (configInfo != null) {
            val netConfigInfo = configInfo.netConfig
            if (netConfigInfo != null && !netConfigInfo.isAdvertVerifyOn) {
                HostMessageDispatcher.instance.sendCode(2013)
                return
            }
        }
        startRegister()
    }

    /**
     * Failures, including the missing-data case above, go to LoginManager bound to this dialog.
     */
    override fun onUserInfoError(exception: HttpException) {
        LoginManager.instance.attachDialog(this)
            .onUserInfoError(exception)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_register
    }

    override fun initViews() {
        root = findViewById<View>(R.id.root)
        tvAgreement = findViewById<TextView>(R.id.tv_agreement)
        etAccount = findViewById<EditText>(R.id.edit_account)
        etPsd = findViewById<EditText>(R.id.edit_psd)
        cbAgreement = findViewById<CheckBox>(R.id.cb_agreement)
        etAccount?.setText(mUsername)
        etPsd?.setText(mPsd)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 12.5dp
        // square first; a null drawable leaves the box with no left image.
        cbAgreement?.let {
            val drawable: Drawable? = ContextCompat.getDrawable(
                RePlugin.getPluginContext(), R.drawable.selector_read_agreement_cb_bg
            )
            if (drawable != null) {
                drawable.setBounds(0, 0, SizeUtils.dp2px(12.5f), SizeUtils.dp2px(12.5f))
            }
            it.setCompoundDrawables(drawable, null, null, null)
        }
        // The flag is cleared before reporting, so behaviour 5 is reported at most once each time
        // the flag is set.
        if (LoginInfoUtils.isFirstLogin() && LoginInfoUtils.isAccountRegisterAction()) {
            LoginInfoUtils.setAccountRegisterAction(false)
            reportManager.reportBehavior("5")
        }
    }

    /**
     * Each button gets a single-click debounce of AppConfig.debounceInterval, so repeated taps
     * within it reach onClick once.
     */
    override fun initListeners() {
        ClickUtils.applySingleDebouncing(
            findViewById(R.id.btn_reg),
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(
            findViewById(R.id.btn_have_account),
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(
            findViewById(R.id.btn_phone_login),
            AppConfig.debounceInterval,
            this
        )
    }

    /**
     * LinkMovementMethod is needed for the ClickableSpans appended below to receive taps.
     */
    override fun initData() {
        tvAgreement!!.setText("同意游戏")
        tvAgreement!!.setMovementMethod(LinkMovementMethod.getInstance())
        val spannableString = SpannableString("《用户协议》及《隐私协议》")
        // The user agreement span covers offsets 0 to 6, the length of 《用户协议》.
        spannableString.setSpan(RegisterAgreementSpan(), 0, "《用户协议》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The privacy span starts at 7, skipping 及, and runs to the end at 13.
        spannableString.setSpan(RegisterPrivacySpan(), "《用户协议》及".length, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Hides the background shown while a link is pressed.
        tvAgreement!!.setHighlightColor(Color.TRANSPARENT)
        tvAgreement!!.append(spannableString)
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return "账号注册"
    }

    /**
     * Runs on the main thread and only between show and onStop; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        if (event.type == 1007){
            startRegister();
        }
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getShowBackButton(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_reg -> {
                // Without the tick a toast asks the user to read and accept the terms, and no
                // request is sent.
                if (!cbAgreement!!.isChecked) {
                    showToast("请详细阅读并同意服务条款")
                    return
                }
                // Text is passed as typed, empty strings included; the result returns through
                // onUserInfoSuccess or onUserInfoError.
                LoginManager.instance.service.loginWithUsername(etAccount!!.getText().toString(), etPsd!!.getText().toString(), this);
            }
            // Both switch buttons open another dialog first, then dismiss this one.
            R.id.btn_have_account -> {
                DialogManager.instance.showLoginDialog();
                dismiss();
            }

            R.id.btn_phone_login -> {
                DialogManager.instance.showPhoneLoginDialog();
                dismiss();
            }
        }
    }

    /**
     * Pairs with the register call in show, so events stop reaching this dialog once it stops.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    override fun show() {
        super.show();
        EventBus.getDefault().register(this)
    }

    /**
     * Opens the agreement web dialog with 1; the privacy span below does the same with 2.
     */
    internal class RegisterAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            DialogManager.instance.showAgreementWebDialog(1)
        }

        /**
         * Colours the link from plugin resources and removes the underline ClickableSpan draws by
         * default.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.colorF93E40)
            ds.isUnderlineText = false
        }
    }

    internal class RegisterPrivacySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            DialogManager.instance.showAgreementWebDialog(2)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.colorF93E40)
            ds.isUnderlineText = false
        }
    }
}
