/*
 * Shows a dialog that changes the signed-in user's password. The submit button sends the field's
 * text through the login service's changePassword, and the reply arrives through
 * ForgetPsdCallback. On success the returned password is written to the current user and to three
 * LoginInfoUtils stores before the dialog closes; on failure only a toast is shown. EventBus
 * registration lasts from initViews to onDismissed, and both back paths reopen the user info
 * dialog.
 */
package com.uu.plugin.ui.account

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.uu.plugin.R
import com.uu.plugin.account.callback.ForgetPsdCallback
import com.uu.plugin.base.BaseTopDialog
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
internal class ChangePsdDialog(context: Context) : BaseTopDialog(context), View.OnClickListener, ForgetPsdCallback {
    private var psdEdit: EditText? = null

    /**
     * The value stored everywhere is the password from the reply, not the field's text; a null
     * reply writes null to every store.
     */
    override fun onForgetPsdSuccess(enity: ForgetPsdEnity?) {
        showToast("密码修改成功")

        LoginManager.instance.currentUser.password = enity?.password

        LoginInfoUtils.savePassword(enity?.password)

        LoginInfoUtils.saveForeverPassword(enity?.password)
        //更新密码
        LoginInfoUtils.updatePassword(LoginManager.instance.currentUser.user_id, enity?.password)
        // The dialog closes only after all stores are written.
        dismiss()
    }

    /**
     * 提交失败
     */
    override fun onForgetPsdError(exception: HttpException) {
        // An empty server message falls back to the generic failure text.
        showToast(if (TextUtils.isEmpty(exception.serverMessage)) "密码修改失败，请检查网络或重试" else exception.serverMessage)
    }

    override fun getLayoutId(): Int {
        return if (ScreenOrientation.isPortrait()) R.layout.activity_change_psd else R.layout.activity_change_psd_land
    }

    override fun initViews() {
        psdEdit = findViewById(R.id.edit_psd)
        // Paired with the unregister in onDismissed.
        EventBus.getDefault().register(this)
    }

    override fun initListeners() {
        val subTitleTextView = findViewById<TextView>(R.id.tv_title)
        subTitleTextView!!.text = "修改密码"
    }

    override fun initData() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_sub), AppConfig.debounceInterval, this)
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
        // Only type 1005 closes the dialog.
        if (event.type == 1005) {
            dismiss()
        }
    }

    override fun onBackPressed() {
        // The user info dialog is requested before the base handler closes this one.
        DialogManager.instance.showUserInfoDialog()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                DialogManager.instance.showUserInfoDialog()
                dismiss()
            }

            // The field text is sent as typed, and the outcome arrives in onForgetPsdSuccess or
            // onForgetPsdError.
            R.id.btn_sub -> LoginManager.instance.service.changePassword(psdEdit!!.text.toString(), getActivity(), this)

        }
    }

}
