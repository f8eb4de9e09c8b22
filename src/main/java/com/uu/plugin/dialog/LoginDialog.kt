/*
 * Account-and-password login dialog built on BaseDialog's layout and init hooks. It prefills
 * stored credentials and offers a dropdown of saved accounts, where picking one swaps its values
 * with the current fields. Buttons lead to forgot-password, phone-code login, random-account
 * registration, one-key registration and account login through DialogManager and LoginManager's
 * service. Registration is refused with a toast when the extra network config marks simulator
 * registration as blocked. While shown, it listens on EventBus for type 1006 events carrying
 * ForgetPsdEnity and uses them to refill the fields.
 */
package com.uu.plugin.dialog

import com.qihoo360.replugin.RePlugin
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.uu.plugin.R
import com.uu.plugin.account.callback.RandomStringCallback
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.bean.LoginHistoryBean
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.ForgetPsdEnity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.entity.RandZHStrignEntity
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.ToastUtils
import com.uu.plugin.utils.sp.LoginInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 输入账号密码登录界面
 */
class LoginDialog(context: Context) : BaseDialog(context), View.OnClickListener,
    RandomStringCallback {
    /**
     * Non-null only while a popup exists; onDismiss resets it to null, so toggleHistoryPopup uses
     * it to tell whether the dropdown is open.
     */
    private var historyPopup: PopupWindow? = null
    /**
     * Taken from LoginInfoUtils when the dialog is built. Each popup dismissal replaces it with
     * the adapter's data, so deletions and swaps carry over to the next opening.
     */
    private var historyList: MutableList<LoginHistoryBean>? = LoginInfoUtils.loginHistory
    private var accountInput: EditText? = null
    private var passwordInput: EditText? = null
    private var oneKeyRegButton: View? = null
    private var historyIcon: ImageView? = null
    private var accountLayout: View? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_account_login
    }

    override fun initViews() {
        accountInput = findViewById(R.id.edit_account)
        passwordInput = findViewById(R.id.edit_psd)
        historyIcon = findViewById(R.id.iv_history)
        accountLayout = findViewById(R.id.rl_account)
        oneKeyRegButton = findViewById(R.id.btn_one_key_reg)
        // The one-key button is hidden but keeps its space, and initListeners still attaches a
        // listener to it.
        oneKeyRegButton!!.visibility = View.INVISIBLE
    }

    override fun initListeners() {
        // click
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_forget_password),
            AppConfig.debounceInterval, this
        )
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_code_login),
            AppConfig.debounceInterval, this
        )
        ClickUtils.applySingleDebouncing(oneKeyRegButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_login),
            AppConfig.debounceInterval, this
        )
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.iv_close),
            AppConfig.debounceInterval, this
        )
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.btn_reg),
            AppConfig.debounceInterval, this
        )
        // The title gets a multi-click listener with count 6 instead of the debounce used by the
        // buttons.
        findViewById<View>(R.id.view_title)!!.setOnClickListener(TitleClickListener(6))
        ClickUtils.applySingleDebouncing(historyIcon, AppConfig.debounceInterval, this)
    }

    override fun initData() {
        // The stored username is filled in with the cursor placed at its end.
        if (!TextUtils.isEmpty(LoginInfoUtils.getForeverUsername())) {
            accountInput!!.setText(LoginInfoUtils.getForeverUsername())
            accountInput!!.setSelection(accountInput!!.text.length)
        }
        if (!TextUtils.isEmpty(LoginInfoUtils.getForeverPassword())) {
            passwordInput!!.setText(LoginInfoUtils.getForeverPassword())
        }
        // Runs after the account prefill because visibility depends on the account text.
        updateHistoryIconVisibility()
    }

    internal class TitleClickListener(seconds: Int) : ClickUtils.OnMultiClickListener(seconds) {
        /**
         * Left empty, so clicks before the sixth have no visible effect.
         */
        override fun onBeforeTriggerClick(view: View, triggerCount: Int) {

        }

        public override fun onTriggerClick(v: View) {
            DialogManager.instance.showDevelopDialog(null, 1)
        }
    }

    private class HistoryAdapter internal constructor(layoutResId: Int) :
        BaseQuickAdapter<LoginHistoryBean, BaseViewHolder>(
            layoutResId
        ) {
        /**
         * Each row shows only the username; the row's delete and content views are handled by the
         * child-click listener in toggleHistoryPopup.
         */
        protected override fun convert(baseViewHolder: BaseViewHolder, loginHistoryBean: LoginHistoryBean) {
            baseViewHolder.setText(R.id.tv_content, loginHistoryBean.username)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_history -> this.toggleHistoryPopup()
            R.id.btn_forget_password -> DialogManager.instance.showForgetPasswordDialog()
            R.id.btn_code_login -> {
                DialogManager.instance.showPhoneLoginDialog()
                dismiss()
            }

            // generateAccount reports back through this dialog's onRandomStringSuccess and
            // onRandomStringFailed.
            R.id.btn_reg -> {
                // Registration goes ahead when extraConfig or netConfig is null, or when the flag
                // is null or false; only an explicit true blocks it.
                val netConfig = AppConfig.extraConfig?.netConfig
                if (netConfig != null && netConfig.isSimulatorRegBlocked == true) {
                    ToastUtils.showToast("检测到您正在使用模拟器，暂不支持模拟器注册！")
                } else {
                    LoginManager.instance.service.generateAccount(this)
                }
            }

            R.id.btn_one_key_reg -> {
                val netConfig = AppConfig.extraConfig?.netConfig
                if (netConfig != null && netConfig.isSimulatorRegBlocked == true) {
                    ToastUtils.showToast("检测到您正在使用模拟器，暂不支持模拟器注册！")
                } else {
                    LoginManager.instance.service.register(
                        LoginManager.instance.attachDialog(
                            this
                        )
                    )
                }
            }

            // Both fields are passed exactly as typed; no empty check is done here.
            R.id.btn_login -> LoginManager.instance.service.loginWithAccount(
                accountInput!!.getText().toString(), passwordInput!!.getText().toString(),
                LoginManager.instance.attachDialog(this)
            )
        }
    }

    @SuppressLint("InflateParams")
    private fun toggleHistoryPopup() {
        if (this.historyPopup != null) {
            if (historyPopup!!.isShowing) {
                historyPopup!!.dismiss()
                return
            }
        }
        historyIcon!!.setImageResource(R.mipmap.icon_up)
        // Removes the first entry whose username equals the account field, so the dropdown does
        // not list the account already entered. For example, history [a, b] with "a" typed shows
        // only [b]. The list itself is changed.
        val iterator: MutableIterator<LoginHistoryBean?> = historyList!!.iterator()
        while (iterator.hasNext()) {
            val next: LoginHistoryBean? = iterator.next()
            if (next!!.username == accountInput!!.getText().toString()) {
                historyList!!.remove(next)
                break
            }
        }
        // The keyboard is hidden before the dropdown opens below the account row.
        KeyboardUtils.hideSoftInput(accountLayout!!)
        val contentView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(
            R.layout.pop_login_history, null
        )
        // The popup is as wide as the measured account row.
        val popupWindow: PopupWindow = PopupWindow(
            contentView,
            accountLayout!!.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        historyPopup = popupWindow
        popupWindow.isOutsideTouchable = true
        // Focusable plus outside-touchable lets a tap outside close it, which runs the dismiss
        // listener below.
        historyPopup!!.isFocusable = true
        // Anchored under the account row with a 4dp gap.
        historyPopup!!.showAsDropDown(accountLayout, 0, SizeUtils.dp2px(4.0f))
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyc)!!
        recyclerView.setLayoutManager(LinearLayoutManager(this.context))
        val historyAdapter = HistoryAdapter(R.layout.item_login_history_list)
        historyAdapter.addChildClickViewIds(R.id.iv_del, R.id.tv_content)
        recyclerView.setAdapter(historyAdapter)
        historyAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // A delete removes the entry from stored history and from the adapter. The popup
                // stays open while rows remain. After the last row is removed, icon visibility is
                // recomputed and the code falls through to dismiss.
                if (view.id == R.id.iv_del) {
                    val loginHistoryBean: LoginHistoryBean = quickAdapter.data[i] as LoginHistoryBean
                    LoginInfoUtils.removeLoginHistory(loginHistoryBean.username!!)
                    historyAdapter.remove(loginHistoryBean)
                    if (quickAdapter.data.size > 0) {
                        return
                    }
                    updateHistoryIconVisibility()
                } else if (view.id == R.id.tv_content) {
                    val selectedBean: LoginHistoryBean = quickAdapter.data[i] as LoginHistoryBean
                    val currentAccount: String = accountInput!!.getText().toString()
                    val currentPassword: String = passwordInput!!.getText().toString()
                    accountInput!!.setText(selectedBean.username)
                    passwordInput!!.setText(selectedBean.password)
                    selectedBean.password = currentPassword
                    selectedBean.username = currentAccount
                } else {
                    // Other child views neither act nor close the popup.
                    return
                }
                historyPopup!!.dismiss()
            }
        })
        // The data is set only after the adapter and its listener are wired.
        historyAdapter.setList(historyList)
        historyPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Keeps the adapter's current list, with its deletions and swaps, as the history
                // for the next opening, then resets the arrow icon.
                historyList = historyAdapter.data
                historyIcon!!.setImageResource(R.mipmap.icon_down)
                historyPopup = null
            }
        })
    }

    /**
     * The icon shows when at least one entry exists, unless the only entry matches the account
     * field. For example, [a] with "a" typed gives GONE, [a] with "b" gives VISIBLE, and a null or
     * empty list gives GONE.
     */
    private fun updateHistoryIconVisibility() {
        val isShow: Boolean
        if (historyList != null && historyList!!.size > 0) {
            if (historyList!!.size == 1 && historyList!![0]
                    .username == accountInput!!.text.toString()
            ) {
                isShow = false
            } else {
                isShow = true

            }
        } else {
            isShow = false

        }
        historyIcon!!.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Success needs both a non-empty username and password. This dialog then closes and the
     * register dialog opens with them. Any other result shows a toast.
     */
    override fun onRandomStringSuccess(randZHStrignEntity: RandZHStrignEntity?) {
        if (randZHStrignEntity != null && !TextUtils.isEmpty(randZHStrignEntity.username) && !TextUtils.isEmpty(
                randZHStrignEntity.password
            )
        ) {
            dismiss()
            DialogManager.instance.showRegisterDialog(
                randZHStrignEntity.username, randZHStrignEntity.password
            )
        } else {
            showToast("")
        }
    }

    override fun onRandomStringFailed() {
        showToast("")
    }

    override fun isImmersive(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(messageEvent: MessageEvent) {
        val obj = messageEvent.content
        if (messageEvent.type == 1006 && obj is ForgetPsdEnity) {
            val forgetPsdEnity = obj
            if (!TextUtils.isEmpty(forgetPsdEnity.phone)) {
                accountInput?.setText(forgetPsdEnity.phone)
                accountInput?.setSelection(accountInput!!.text.length)
            }
            if (!TextUtils.isEmpty(forgetPsdEnity.password)) {
                passwordInput?.setText(forgetPsdEnity.password)
            }
        }
    }

    /**
     * Paired with the registration in show, so events arrive only between show and onStop.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun show() {
        super.show()
        EventBus.getDefault().register(this)
    }

    override fun getShowBackButton(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return  0
    }

    override fun getDialogTitle(): String {
        return ""
    }
}
