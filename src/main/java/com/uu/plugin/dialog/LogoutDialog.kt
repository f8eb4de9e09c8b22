/*
 * Shows a logout confirmation dialog. Confirming posts an event, logs out through the shared
 * LoginManager, closes the dialog and then starts the login flow in account-switching mode.
 * Cancelling only closes it.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.view.View
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.LoginMode
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.manager.LoginManager
import org.greenrobot.eventbus.EventBus

class LogoutDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId() : Int = R.layout.dialog_logout_tips

    override fun initViews() {

    }

    override fun initListeners() {
        // Subscribers get the event before logout runs. The dialog is dismissed before startLogin,
        // so it is already closed when the login flow opens.
        findViewById<View>(R.id.tv_sure)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // event type 1011 is posted before logging out
                EventBus.getDefault().post(MessageEvent(1011))
                LoginManager.instance.logout(true, true)
                dismiss()
                LoginManager.instance.startLogin(LoginMode.SwitchAccountLogin)
            }
        })
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
               dismiss()
            }
        })
    }

    override fun initData() {
    }

    override fun getDialogWidth(): Int = 0
    override fun getDialogHeight(): Int = 0
    override fun getDialogTitle(): String = ""
    override fun isImmersive(): Boolean = true
}
