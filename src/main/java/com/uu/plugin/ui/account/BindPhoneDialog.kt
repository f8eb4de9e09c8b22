/*
 * Shows a dialog that binds a phone number to the signed-in account. The send-code button asks the
 * login service for a code. The result comes back through SendCodeCallback, which starts or resets
 * a countdown on that button. The bind button sends the phone and code through bindPhone, and the
 * reply comes back through LoginResultCallback; on success the input layout is swapped for a
 * success layout. initViews assigns the view fields that later methods dereference with !!, so it
 * must run first. EventBus registration lasts from initViews to onDismissed, and back navigation
 * reopens whichever dialog entranceType names.
 */
package com.uu.plugin.ui.account

import com.qihoo360.replugin.RePlugin
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.uu.plugin.R
import com.uu.plugin.account.callback.LoginResultCallback
import com.uu.plugin.account.callback.SendCodeCallback
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.entity.SendCodeEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.SendCodeCountDown
import com.uu.plugin.utils.TextFormatter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 绑定手机号
 */
internal class BindPhoneDialog(context: Context) : BaseTopDialog(context), View.OnClickListener, LoginResultCallback, SendCodeCallback {
    /**
     * initListeners appends the username to this view's existing text, or replaces its text when
     * there is no username.
     */
    private var accountView: TextView? = null//账号
    private var bindPhoneLayout: View? = null
    private var phoneEdit: EditText? = null
    private var codeEdit: EditText? = null
    private var sendCodeButton: TextView? = null
    private var bindSuccessLayout: View? = null
    private var successContentView: TextView? = null //绑定成功提示

    /**
     * Created on the first send-code result and then reused, so repeated sends drive one timer on
     * the same button.
     */
    private var countdown: SendCodeCountDown? = null
    /**
     * Picks the dialog that back navigation reopens; it defaults to 10001 and restoreState can
     * override it.
     */
    private var entranceType = 10001


    /**
     * 10001 reopens the user info dialog and 10002 the gift center; any other value reopens
     * nothing.
     */
    private fun reopenEntrance() {
        when (entranceType) {
            10001 -> DialogManager.instance.showUserInfoDialog()
            10002 -> DialogManager.instance.showGiftCenterDialog()
        }
    }

    override fun restoreState(extras: Bundle) {
        super.restoreState(extras)
        // A missing key falls back to 10001, so the default back target stays the user info
        // dialog.
        entranceType = extras.getInt("EntranceClass", 10001)
    }

    @SuppressLint("SetTextI18n")
    override fun onLoginSuccess(entity: LoginUserInfoEntity?) {
        // A reply that is null or has an empty phone is shown as a failure, even though it arrived
        // on the success path.
        if (entity == null || TextUtils.isEmpty(entity.phone)) {
            showToast("绑定失败，请检查网络或重试")
        } else {
            //绑定成功
            showToast("绑定成功")
            // Copies the bound phone and user type into the shared current user, so other dialogs
            // read the new values without reloading.
            LoginManager.instance.currentUser.phone = entity.phone
            LoginManager.instance.currentUser.user_type = entity.user_type
            // The phone is passed through TextFormatter.maskPhone before it is shown.
            successContentView!!.text = """
                绑定手机号成功！
                您可以使用该手机号作为登录账号
                ${TextFormatter.maskPhone(entity.phone)}
                """.trimIndent()

            bindSuccessLayout!!.visibility = View.VISIBLE
            bindPhoneLayout!!.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return if (ScreenOrientation.isPortrait()) R.layout.activity_bind_phone else R.layout.activity_bind_phone_land
    }

    override fun initViews() {
        accountView = findViewById(R.id.tv_account)
        bindPhoneLayout = findViewById(R.id.layout_bind_phone)
        phoneEdit = findViewById(R.id.edit_phone)
        codeEdit = findViewById(R.id.edit_code)
        sendCodeButton = findViewById(R.id.btn_send_code)
        bindSuccessLayout = findViewById(R.id.layout_bind_phone_succ)
        successContentView = findViewById(R.id.tv_succ_conent)
        // Every open starts in the input state, with the success layout hidden.
        bindPhoneLayout!!.visibility = View.VISIBLE
        bindSuccessLayout!!.visibility = View.GONE
        // Paired with the unregister in onDismissed.
        EventBus.getDefault().register(this)
    }

    override fun initListeners() {
        val subTitleTextView = findViewById<TextView>(R.id.tv_title)
        subTitleTextView!!.text = "绑定手机号"
        // With a username, append keeps the layout's existing text and adds a colour-spanned name
        // after it; without one, the whole text is replaced.
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.username)) {
            val ss = SpannableString(LoginManager.instance.currentUser.username)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)), 0, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            accountView!!.append(ss)
        } else {
            accountView!!.text = "账号："
        }
    }

    override fun initData() {
        // Taps repeated within AppConfig.debounceInterval are dropped, so one press sends at most
        // one request.
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_bind_phone), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_back_user_info), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(sendCodeButton, AppConfig.debounceInterval, this)
    }

    override fun onDismissed() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Both sizes return 0 to the base dialog.
     */
    public override fun getDialogWidth(): Int {
        return 0
    }

    public override fun getDialogHeight(): Int {
        return 0
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        // Only type 1005 closes the dialog; all other events are ignored.
        if (event.type == 1005) {
            dismiss()
        }
    }

    /**
     * 请求失败
     */
    override fun onLoginError(exception: HttpException) {
        // The server's message wins; an empty one falls back to the generic failure text.
        showToast(if (TextUtils.isEmpty(exception.serverMessage)) "绑定失败，请检查网络或重试" else exception.serverMessage)
    }

    /**
     * 发送验证码成功
     */
    override fun onSendCodeSuccess(entity: SendCodeEntity?) {
        val countDownTimer = countdown ?: SendCodeCountDown(sendCodeButton)
        countdown = countDownTimer
        countDownTimer.start()
    }

    /**
     * 发送验证码结束
     */
    override fun onSendCodeFinished() {
        // The timer is created if absent, so reset works even when no code was ever sent
        // successfully.
        val countDown = countdown ?: SendCodeCountDown(sendCodeButton)
        countdown = countDown
        countDown.reset()
    }

    override fun onBackPressed() {
        // The entrance dialog is requested before the base handler closes this one.
        reopenEntrance()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Always returns to user info, regardless of entranceType.
            R.id.btn_back_user_info -> {
                DialogManager.instance.showUserInfoDialog()
                dismiss()
            }

            R.id.iv_back -> {
                reopenEntrance()
                dismiss()
            }

            R.id.btn_bind_phone -> {
                KeyboardUtils.hideSoftInput(getActivity())
                // Both fields are sent as typed, and the result arrives in onLoginSuccess or
                // onLoginError.
                LoginManager.instance.service.bindPhone(phoneEdit!!.text.toString(), codeEdit!!.text.toString(), getActivity(), this)
            }

            // The literal "3" is passed through unchanged, and the result arrives in
            // onSendCodeSuccess and onSendCodeFinished.
            R.id.btn_send_code -> LoginManager.instance.service.sendCode(phoneEdit!!.text.toString(), "3", getActivity(), this)

        }
    }

    companion object

}
