/*
 * Shows a phone and SMS-code login dialog on top of BaseDialog and acts as its own click listener
 * and as the SendCodeCallback and RandomStringCallback that LoginService calls. Sending a code
 * starts a countdown and stores the reply's is_reg as regFlag. The login button then calls
 * loginWithPhoneCode for "1" or loginWithPhone for "2", passing the callback returned by
 * LoginManager.attachDialog. The register button calls generateAccount and, when a complete name
 * and password come back, closes this dialog and opens the register dialog. ConfigInfo.type
 * decides cancelability and the close button.
 */
package com.uu.plugin.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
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
import com.uu.plugin.account.callback.RandomStringCallback
import com.uu.plugin.account.callback.SendCodeCallback
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.RandZHStrignEntity
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.SendCodeCountDown
import com.uu.plugin.utils.ToastUtils
import com.uu.plugin.utils.sp.LoginInfoUtils

/**
 * Because the dialog implements the listener and both service callbacks itself, the same instance
 * goes to ClickUtils and to LoginService.
 */
class PhoneCodeLoginDialog(context: Context, configInfo: ConfigInfo) : BaseDialog(context), View.OnClickListener,
    SendCodeCallback, RandomStringCallback {
    /**
     * This starts as a default ConfigInfo, with type 10001 and extra 0, and init replaces it with
     * the constructor argument.
     */
    private var configInfo = ConfigInfo()

    private var agreementView: TextView? = null
    private var phoneInput: EditText? = null
    private var codeInput: EditText? = null
    private var sendCodeButton: TextView? = null
    private var agreementCheckBox: CheckBox? = null

    private var countDownTimer: SendCodeCountDown? = null
    /**
     * regFlag stays as initialized until a code send succeeds. Until then the login button falls
     * to its else branch and only shows a toast.
     */
    private var regFlag: String? = ""
    private var smsCode: String? = ""
    /**
     * The field holds a Lazy, so ReportManager is created on the first reportManager.value access,
     * in initViews.
     */
    private val reportManager = lazy { ReportManager() }

    init {
        this.configInfo = configInfo
    }

    /**
     * A null entity, or an empty username or password, keeps the dialog open with a toast. Only a
     * complete pair dismisses it and opens the register dialog.
     */
    override fun onRandomStringSuccess(entity: RandZHStrignEntity?) {
        if (entity == null || TextUtils.isEmpty(entity.username) || TextUtils.isEmpty(entity.password)) {
            showToast("")
            return
        }
        dismiss()
        DialogManager.instance.showRegisterDialog(entity.username, entity.password)
    }

    /**
     * Both the entity and countDownTimer are dereferenced with !!, so this needs a non-null reply
     * and initViews to have run.
     */
    override fun onSendCodeSuccess(entity: SendCodeEntity?) {
        smsCode = entity!!.code
        countDownTimer!!.start()
        // is_reg decides which login call btn_login makes, and each successful send overwrites it.
        regFlag = entity.is_reg
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_login
    }

    override fun initViews() {
        agreementView = findViewById<TextView>(R.id.tv_agreement)
        phoneInput = findViewById<EditText>(R.id.edit_phone)
        codeInput = findViewById<EditText>(R.id.edit_code)
        sendCodeButton = findViewById<TextView>(R.id.btn_send_code)
        agreementCheckBox = findViewById<CheckBox>(R.id.cb_agreement)
        // The countdown drives sendCodeButton. It starts in onSendCodeSuccess and resets in
        // onSendCodeFinished.
        countDownTimer = SendCodeCountDown(sendCodeButton)
        // Type 10001 makes DialogManager and this dialog non-cancelable and hides close. 10003 and
        // 10004 make both cancelable and show close. 10005 makes this dialog cancelable with close
        // shown but sets DialogManager non-cancelable. Any other type changes nothing.
        when (configInfo.type) {
            10001 -> {
                DialogManager.instance.setCancelable(false)
                setCancelable(false)
                setCloseButtonVisible(false)
            }
            10003, 10004 -> {
                DialogManager.instance.setCancelable(true)
                setCancelable(true)
                setCloseButtonVisible(true)
            }
            10005 -> {
                DialogManager.instance.setCancelable(false)
                setCancelable(true)
                setCloseButtonVisible(true)
            }
        }

        if (agreementCheckBox != null) {
            // The drawable and color resources are looked up through the plugin context, matching
            // the plugin's own R ids.
            val drawable = ContextCompat.getDrawable(RePlugin.getPluginContext(), R.drawable.selector_read_agreement_cb_bg)
            if (drawable != null) {
                // setCompoundDrawables draws with the bounds already on the drawable, so a 12.5dp
                // square is set here first.
                drawable.setBounds(0, 0, SizeUtils.dp2px(12.5f), SizeUtils.dp2px(12.5f))
            }
            agreementCheckBox?.setCompoundDrawables(drawable, null, null, null)
        }
        // Both stored actions must be true. The code-login action is cleared before reporting, so
        // behavior "4" is sent once until that action is set again.
        if (LoginInfoUtils.isCodeLoginAction() && LoginInfoUtils.isAccountRegisterAction()) {
            LoginInfoUtils.setCodeLoginAction(false)
            reportManager.value.reportBehavior("4")
        }
    }

    override fun initListeners() {
        // Each button is debounced with AppConfig.debounceInterval, so rapid repeat taps reach
        // onClick once.
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_have_account),
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_register),
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_login),
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(sendCodeButton, AppConfig.debounceInterval, this)
    }

    override fun initData() {
        if (agreementView != null) {
            agreementView?.setText("")
            agreementView?.setMovementMethod(LinkMovementMethod.getInstance()) //必须加上这句话,点击事件才会生效
            // The link text is blank, so both spans are clamped to its length.
            val span = SpannableString("")
            // For a text of n characters, the first span covers 0 to minOf(6, n) and opens
            // agreement page 1, and the second covers minOf(7, n) to n and opens page 2. For
            // example, n = 12 gives 0–6 and 7–12, leaving character 6 unlinked.
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DialogManager.instance.showAgreementWebDialog(1)
                }

                // Link text is colored from the plugin's resources with no underline, and the
                // second span repeats this.
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.colorF93E40))
                    ds.setUnderlineText(false)
                }
            }, 0, minOf(6, span.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DialogManager.instance.showAgreementWebDialog(2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.colorF93E40))
                    ds.setUnderlineText(false)
                }
            }, minOf(7, span.length), span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            agreementView?.setHighlightColor(Color.TRANSPARENT) //设置点击后的颜色为透明，否则会一直出现高亮  
            agreementView?.append(span)
        }
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return "手机验证码登录"
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getShowBackButton(): Boolean {
        return false
    }

    override fun onRandomStringFailed() {
        showToast("")
    }

    override fun onSendCodeFinished() {
        countDownTimer!!.reset()
    }

    /**
     * For type 10005, back also opens the agreement page given by configInfo.extra before the
     * normal back handling.
     */
    override fun onBackPressed() {
        if (configInfo.type == 10005) {
            DialogManager.instance.showAgreementWebDialog(configInfo.extra)
        }
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_have_account -> {
                DialogManager.instance.showLoginDialog()
                dismiss()
            }
            R.id.btn_register -> {
                // A null extraConfig or netConfig counts as not blocked, because only an explicit
                // true stops registration.
                if (AppConfig.extraConfig?.netConfig?.isSimulatorRegBlocked == true) {
                    ToastUtils.showToast("检测到您正在使用模拟器，暂不支持模拟器注册！")
                    return
                }
                // The result comes back to this dialog through onRandomStringSuccess or
                // onRandomStringFailed.
                LoginManager.instance.service.generateAccount(this)
            }
            R.id.btn_login -> {
                // The agreement box must be checked both here and before a code is sent.
                if (!agreementCheckBox!!.isChecked) {
                    showToast("")
                    return
                }
                // "1" goes through submitRegister by way of loginWithPhoneCode, and "2" goes
                // through loginWithPhone. Any other value, including before any code was sent,
                // only shows a toast.
                when (regFlag) {
                    "1" -> {
                        // Only the "1" path checks the simulator flag; "2" proceeds regardless.
                        if (AppConfig.extraConfig?.netConfig?.isSimulatorRegBlocked == true) {
                            ToastUtils.showToast("检测到您正在使用模拟器，暂不支持模拟器注册，请切换已绑定账号的手机号进行登陆！")
                            return
                        }
                        LoginManager.instance.service
                            .loginWithPhoneCode(
                                phoneInput!!.text.toString(),
                                codeInput!!.text.toString(),
                                LoginManager.instance.attachDialog(this)
                            )
                    }
                    "2" -> LoginManager.instance.service
                        .loginWithPhone(
                            phoneInput!!.text.toString(),
                            codeInput!!.text.toString(),
                            LoginManager.instance.attachDialog(this)
                        )
                    else -> showToast("")
                }
            }
            R.id.btn_send_code -> {
                if (!agreementCheckBox!!.isChecked) {
                    showToast("")
                    return
                }
                // The code field is cleared before each send, so an earlier code is not submitted
                // with the new one.
                codeInput!!.setText("")
                // Type "5" matches the type the phone-code login paths send. The context cast
                // requires the provider's context to be an Activity.
                LoginManager.instance.service
                    .sendCode(phoneInput!!.text.toString(), "5", AppContextProvider.getContext() as Activity, this)
            }
            R.id.iv_close -> {
                // Closing mirrors back for type 10005, opening the agreement page before the
                // dialog is dismissed.
                if (configInfo.type == 10005) {
                    DialogManager.instance.showAgreementWebDialog(configInfo.extra)
                }
                dismiss()
            }
        }
    }

    /**
     * type defaults to 10001, the setup with nothing cancelable. extra can be set only from inside
     * ConfigInfo.
     */
    class ConfigInfo {
        var type: Int = 10001
        var extra = 0
            private set
    }
}
