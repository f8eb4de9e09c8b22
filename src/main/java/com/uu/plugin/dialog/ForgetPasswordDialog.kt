/*
 * A password-reset dialog that collects an account, a verification code and a new password, and
 * passes them to LoginService. The dialog itself implements the service callbacks. A code-send
 * success starts a countdown on the send button and a finished callback resets it. A reset success
 * stores the new password through LoginInfoUtils, posts a MessageEvent on the default EventBus and
 * closes the dialog; a reset error shows the server's message. All three buttons go through one
 * debounced `onClick`.
 */
package com.uu.plugin.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.uu.plugin.R
import com.uu.plugin.account.LoginService
import com.uu.plugin.account.callback.ForgetPsdCallback
import com.uu.plugin.account.callback.SendCodeCallback
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.SendCodeCountDown
import com.uu.plugin.utils.sp.LoginInfoUtils
import org.greenrobot.eventbus.EventBus

class ForgetPasswordDialog(context: Context) : BaseDialog(context), View.OnClickListener, ForgetPsdCallback,
    SendCodeCallback {
    private var accountInput: EditText? = null
    private var codeInput: EditText? = null
    private var sendCodeButton: TextView? = null
    private var passwordInput: EditText? = null
    /**
     * Created once in `init`, and the same instance serves both the send-code and reset requests.
     */
    private var loginService: LoginService?
    private var countDownTimer: SendCodeCountDown? = null

    init {
        loginService = LoginService()
    }

    override fun onForgetPsdSuccess(enity: ForgetPsdEnity?) {
        showToast("密码修改成功")
        // The `!!` throws if the entity or its `user_id` is null, which happens before the event
        // is posted or the dialog is dismissed.
        LoginInfoUtils.updatePassword(enity?.user_id!!, enity.password)
        EventBus.getDefault().post(MessageEvent(1006, enity))
        dismiss()
    }

    override fun onSendCodeSuccess(entity: SendCodeEntity?) {
        // The countdown is created lazily on the first callback that needs it, bound to the send
        // button, and reused for later sends.
        if (countDownTimer == null) {
            countDownTimer = SendCodeCountDown(sendCodeButton)
        }
        countDownTimer!!.start()
    }

    override fun onForgetPsdError(exception: HttpException) {
        // When the server message is empty or null, the toast text stays empty.
        var msg = ""
        if (!TextUtils.isEmpty(exception.serverMessage)) {
            msg = exception.serverMessage!!
        }
        showToast(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_forget_password
    }

    override fun initViews() {
        accountInput = findViewById<EditText>(R.id.edit_account)
        codeInput = findViewById<EditText>(R.id.edit_code)
        sendCodeButton = findViewById<TextView>(R.id.btn_send_code)
        passwordInput = findViewById<EditText>(R.id.edit_psd)
    }

    override fun initListeners() {
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btn_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btn_sure), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_send_code),
            AppConfig.debounceInterval,
            this
        )
    }

    override fun initData() {}
    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return ""
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getShowBackButton(): Boolean {
        return false
    }

    override fun onSendCodeFinished() {
        // Same lazy creation as in `onSendCodeSuccess`, so a finish callback that comes before any
        // success still has a timer to reset.
        if (countDownTimer == null) {
            countDownTimer = SendCodeCountDown(sendCodeButton)
        }
        countDownTimer!!.reset()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> dismiss()
            // The raw input texts are passed unchecked, so any validation of empty fields rests
            // with LoginService.
            R.id.btn_sure -> loginService?.resetPassword(
                accountInput!!.text.toString(),
                codeInput!!.text.toString(),
                passwordInput!!.text.toString(),
                this
            )
            // The cast throws ClassCastException when AppContextProvider returns a context that is
            // not an Activity.
            R.id.btn_send_code -> loginService?.sendCode(
                accountInput!!.text.toString(),
                "4",
                AppContextProvider.getContext() as Activity,
                this
            )
            else -> {}
        }
    }
}
