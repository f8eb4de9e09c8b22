/*
 * Shows a new account's username and password after registration. When an event of type 1007
 * arrives on the main thread, it captures the dialog's root view and saves it as an image, and it
 * turns the tip text into a red warning if saving fails. The dialog registers with EventBus in
 * show and unregisters in onStop, so it handles events only between those calls. Its button closes
 * the dialog and hands the login data on to LoginManager.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.DeviceUtils
import com.uu.plugin.utils.ImageSaver
import com.uu.plugin.utils.DevLogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterSuccessDialog(context: Context, private val loginData: LoginUserInfoEntity) : BaseDialog(context) {
    private var rootView: View? = null
    private var tipsView: TextView? = null
    // saves a screenshot of the account and password to the gallery
    private fun saveAccountScreenshot() {
        val imageSaver = ImageSaver.instance
        // The image name is the host app's name plus a fixed suffix. rootView comes from
        // initViews, so a capture works only after the views are set. On success the tip text
        // stays unchanged.
        imageSaver.saveImage("${DeviceUtils.getAppName(RePlugin.getHostContext())}游戏账号", ImageSaver.instance.captureView(rootView), object : ImageSaver.SaveCallback {
            override fun onSuccess() {
            }
            override fun onFailure() {
                tipsView!!.text = "账号、密码自动截图保存至相册失败。请手动截图保存，以免账号丢失！"
                tipsView!!.setTextColor(context.getColor(R.color.colorF93E40))
            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_reg_success
    }
    override fun initViews() {
        rootView = findViewById<View>(R.id.root)
        val accountText: TextView = findViewById(R.id.tv_account)!!
        val passwordText: TextView = findViewById(R.id.tv_psd)!!
        tipsView = findViewById(R.id.tv_tips)
        // The username and password are shown as given in the login data, and they are what the
        // screenshot captures.
        accountText.setText(loginData.username)
        passwordText.setText(loginData.password)
    }
    override fun initListeners() {
        findViewById<View>(R.id.btn_go)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DevLogUtils.debug("注册成功点击进入游戏")
                dismiss()
                // The dialog is dismissed first, then attachDialog(null) is called, and
                // onUserInfoSuccess receives the same data shown here.
                LoginManager.instance.attachDialog(null).onUserInfoSuccess(loginData)
            }
        })
    }
    override fun initData() {
    }
    override fun getDialogWidth(): Int {
        return 0
    }
    override fun getDialogHeight(): Int {
        return 0
    }
    override fun getDialogTitle(): String = "注册成功"
    /**
     * Events of any type other than 1007 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(messageEvent: MessageEvent) {
        if (messageEvent.type == 1007) {
            saveAccountScreenshot()
        }
    }
    override fun isImmersive(): Boolean {
        return true
    }
    override fun getShowBackButton(): Boolean {
        return false
    }
    override fun onStop() {
        super.onStop()
        // This pairs with the registration in show. EventBus holds registered subscribers, so
        // without this it would keep the closed dialog and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
    override fun show() {
        super.show()
        // Registration happens only after super.show, so events posted before the dialog is shown
        // are not handled here.
        EventBus.getDefault().register(this)
    }
}
