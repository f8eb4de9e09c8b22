/*
 * Changes the logged-in user's password and then returns to the user info dialog. The submit
 * button sends the typed password through changePassword. On success, the password in the reply is
 * stored in currentUser and in three LoginInfoUtils stores, and the dialog reopens. Every way out
 * also reopens that dialog, and a MessageEvent of type 1005 just closes the screen.
 */
package com.uu.plugin.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.uu.plugin.R
import com.uu.plugin.account.callback.ForgetPsdCallback
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.sp.LoginInfoUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改密码
 */

class ChangePsdActivity : BaseActivity(), View.OnClickListener, ForgetPsdCallback {

    private var passwordEdit: EditText? = null

    override fun getRootView(): Int {
        return if (ScreenOrientation.isPortrait()){
            R.layout.activity_change_psd
        }else{
            R.layout.activity_change_psd_land
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        // Only events of type 1005 close the screen, and only while registered between initView
        // and onDestroy.
        if (event.type == 1005){
            finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title)?.let {
            it.text = "修改密码"
        }?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
    }

    override fun initView() {
        passwordEdit = findViewById(R.id.edit_psd)
        EventBus.getDefault().register(this)
    }

    override fun isRoundFullScreen(): Boolean {
        return true
    }

    override fun bindEvenListener() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_sub), AppConfig.debounceInterval, this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                DialogManager.instance.showUserInfoDialog()
                finish()
            }

            R.id.btn_sub -> {
                // The field text is sent as-is, even when empty; the reply arrives in
                // onForgetPsdSuccess or onForgetPsdError.
                LoginManager.instance.service.changePassword(passwordEdit!!.text.toString(), this,this)
            }
        }
    }

    override fun onForgetPsdSuccess(enity: ForgetPsdEnity?) {
        showToast("密码修改成功")
        // Stores the password from the reply, not the typed one; a null reply writes null to each
        // store.
        LoginManager.instance.currentUser.password = enity?.password
        LoginInfoUtils.savePassword(enity?.password)
        LoginInfoUtils.saveForeverPassword(enity?.password)
        LoginInfoUtils.updatePassword(LoginManager.instance.currentUser.user_id,enity?.password)
        DialogManager.instance.showUserInfoDialog()
        finish()
    }

    override fun onForgetPsdError(e: HttpException) {
        // A server message is preferred over the generic failure text.
        showToast(if (!TextUtils.isEmpty(e.serverMessage)) e.serverMessage.toString() else "密码修改失败，请检查网络或重试")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        DialogManager.instance.showUserInfoDialog()
        super.onBackPressed()
    }
}
