/*
 * Binds a phone number to the current account. A send-code request with type "3" starts a
 * countdown on the button, and the bind request carries the phone and code. On success,
 * LoginManager.currentUser gets the new phone and user_type, and the form layout is swapped for
 * the success layout. initView finds the views and registers with EventBus, and initData relies on
 * accountText from it. Leaving by the back icon or system back reopens a dialog chosen by
 * entranceClass. A MessageEvent of type 1005 closes the screen.
 */
package com.uu.plugin.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import com.uu.plugin.base.BaseActivity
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

class BindPhoneActivity : BaseActivity(), View.OnClickListener, LoginResultCallback, SendCodeCallback {

    /**
     * Defaults to 10001 when the extra is absent; 10001 returns to the user info dialog, 10002 to
     * the gift center, and any other value opens no dialog.
     */
    private var entranceClass =  10001

    private var accountText: TextView? = null
    private var bindPhoneLayout: View? = null
    private var phoneEdit: EditText? = null
    private var codeEdit: EditText? = null
    private var sendCodeButton: TextView? = null
    private var bindSuccessLayout: View? = null
    private var successText: TextView? = null
    /**
     * Created lazily by whichever send-code callback fires first, then reused for later sends.
     */
    private var countdownTimer: SendCodeCountDown? = null

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.run {
            entranceClass = getInt("EntranceClass", 10001)
        }
    }

    override fun getRootView(): Int {
        // Both layouts must hold the same view ids, since the code below looks them up without
        // checking orientation.
        return if (ScreenOrientation.isPortrait()){
            R.layout.activity_bind_phone
        }else{
            R.layout.activity_bind_phone_land
        }
    }

    /**
     * Delivered on the main thread only while registered, from initView until onDestroy; event
     * types other than 1005 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        if (event.type == 1005){
            finish()
        }
    }

    override fun initData() {
        // A layout without tv_title makes this throw instead of silently skipping the title.
        findViewById<TextView>(R.id.tv_title)?.let {
            it.text = "绑定手机号"
        }?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        // A non-empty username is appended in colour after the text the layout already puts in
        // tv_account, such as a label followed by the name; otherwise only the plain label is
        // shown.
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.username)){
            val content = SpannableString(LoginManager.instance.currentUser.username)
            content.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@BindPhoneActivity, R.color.color333333)),
                0,
                content.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            accountText!!.append(content)
        }else{
            accountText!!.text = "账号："
        }
    }

    override fun initView() {
        accountText =  findViewById(R.id.tv_account)
        bindPhoneLayout = findViewById(R.id.layout_bind_phone)
        phoneEdit =  findViewById(R.id.edit_phone)
        codeEdit = findViewById(R.id.edit_code)
        sendCodeButton = findViewById(R.id.btn_send_code)
        bindSuccessLayout = findViewById(R.id.layout_bind_phone_succ)
        successText = findViewById(R.id.tv_succ_conent)
        bindPhoneLayout!!.visibility = View.VISIBLE
        bindSuccessLayout!!.visibility = View.GONE
        // Paired with the unregister in onDestroy; registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun isRoundFullScreen(): Boolean {
        return true
    }

    override fun bindEvenListener() {
        // Taps repeated within AppConfig.debounceInterval are dropped, so one tap on bind sends
        // one request.
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_bind_phone), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_back_user_info), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.debounceInterval, this )
        ClickUtils.applySingleDebouncing(sendCodeButton, AppConfig.debounceInterval, this)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.btn_bind_phone -> {//绑定手机号
                KeyboardUtils.hideSoftInput(this)
                // Phone and code are sent exactly as typed, with no local check; the result
                // arrives in onLoginSuccess or onLoginError.
                LoginManager.instance.service.bindPhone(
                    phoneEdit!!.text.toString(),
                    codeEdit!!.text.toString(),
                    this,
                    this
                )
            }

            // Opens the user info dialog whatever entranceClass is, unlike the back icon.
            R.id.btn_back_user_info -> {
                DialogManager.instance.showUserInfoDialog()
                finish()
            }

            R.id.iv_back -> {
                handleBackAction()
                finish()
            }

            R.id.btn_send_code -> {
                // The result comes through onSendCodeSuccess and onSendCodeFinished.
                LoginManager.instance.service.sendCode(phoneEdit!!.text.toString(), "3", this, this)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLoginSuccess(entity: LoginUserInfoEntity?) {
        // Success needs a non-null entity with a non-empty phone; a reply without a phone shows
        // the failure toast.
        if (entity != null && !TextUtils.isEmpty(entity.phone)) {
            showToast("绑定成功")
            LoginManager.instance.currentUser.phone = entity.phone
            LoginManager.instance.currentUser.user_type = entity.user_type
            // trimIndent drops the first and last blank lines and the shared indent, leaving three
            // lines: the heading, the login hint and the masked phone.
            successText!!.text = ("\n" +
                    "                绑定手机号成功！\n" +
                    "                您可以使用该手机号作为登录账号\n" +
                    "                ${TextFormatter.maskPhone(entity.phone)}\n" +
                    "                ").trimIndent()
            bindSuccessLayout!!.visibility = View.VISIBLE
            bindPhoneLayout!!.visibility = View.GONE
        } else {
            showToast("绑定失败，请检查网络或重试")
        }
    }

    /**
     * 发送验证码成功回调
     */
    override fun onSendCodeSuccess(entity: SendCodeEntity?) {
        // Both send-code callbacks create the timer if needed, because either may be the first to
        // run.
        if (null == countdownTimer) {
            countdownTimer = SendCodeCountDown(sendCodeButton)
        }
        countdownTimer!!.start()
    }

    /**
     * 验证码发送完成
     */
    override fun onSendCodeFinished() {
        if (null == countdownTimer) {
            countdownTimer = SendCodeCountDown(sendCodeButton)
        }
        countdownTimer!!.reset()
    }

    override fun onLoginError(e: HttpException) {
        // A server message is shown when present; otherwise the generic failure text is shown.
        showToast(if (!TextUtils.isEmpty(e.serverMessage)) e.serverMessage.toString() else "绑定失败，请检查网络或重试")
    }

    private fun handleBackAction(){
        when(entranceClass){
            10001 ->{
                DialogManager.instance.showUserInfoDialog()
            }
            10002 ->{
                DialogManager.instance.showGiftCenterDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The dialog is opened before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        handleBackAction()
        super.onBackPressed()
    }

}
