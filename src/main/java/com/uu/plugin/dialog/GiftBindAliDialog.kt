/*
 * Collects an Alipay account and a real name, checks that neither is blank, and sends both through
 * GiftRequests.bindAliAccount with this dialog as the callback. On success it posts MessageEvent
 * with code 1008 and closes. On error it stays open and shows the server's message or a fallback
 * toast.
 */
package com.uu.plugin.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.http.error.HttpException
import org.greenrobot.eventbus.EventBus

/**
 * 绑定支付宝账号弹框
 */
class GiftBindAliDialog(context: Context): BaseDialog(context),
    View.OnClickListener, ResultCallback<Any> {

    private var accountInput: EditText? = null
    private var nameInput: EditText? = null
    private var submitButton: View? = null

    private val giftRequests = GiftRequests()

    override fun getLayoutId(): Int = R.layout.dialog_gift_bind_ali
    override fun initViews() {
        setCancelableAndOutside(true)
        accountInput = findViewById(R.id.edit_ali_acc)
        nameInput = findViewById(R.id.edit_ali_name)
        submitButton = findViewById(R.id.btn_sub)
    }

    override fun initListeners() {
        // Debounced so that taps repeated within AppConfig.debounceInterval send one bind request,
        // not several.
        ClickUtils.applySingleDebouncing(submitButton, AppConfig.debounceInterval, this)
    }

    override fun initData() {}

    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    override fun getDialogTitle(): String = ""

    override fun isImmersive(): Boolean = true

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_sub -> {
                // The trim drops every character at or below space, control characters included,
                // so input made only of spaces counts as empty below.
                val account = accountInput!!.text.toString().trim { it <= ' ' }
                val name = nameInput!!.text.toString().trim { it <= ' ' }
                when {
                    // The account is checked before the name, so if both are empty only the
                    // account toast appears.
                    StringUtils.isEmpty(account) -> {
                        showToast("请输入正确的支付宝账号")
                        return
                    }
                    StringUtils.isEmpty(name) -> {
                        showToast("请输入真实的姓名")
                        return
                    }
                    else -> {
                        // The host context is cast to Activity, so a host of any other kind throws
                        // ClassCastException here.
                        giftRequests.bindAliAccount(account, name, getHostContext() as Activity, this)
                    }
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        EventBus.getDefault().post(MessageEvent(1008))
        dismiss()
    }

    override fun onError(error: HttpException?) {
        // A null error and an empty serverMessage both fall through to the generic toast.
        if (!StringUtils.isEmpty(error?.serverMessage))
            showToast(error?.serverMessage)
        else
            showToast("支付宝绑定失败，请重试")
    }
}
