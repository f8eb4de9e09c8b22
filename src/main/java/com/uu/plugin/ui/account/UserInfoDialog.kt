/*
 * Shows the signed-in user's personal center as a top dialog, with account name and ID, phone
 * binding, real-name status and the customer QQ, plus rows that open other dialogs. The layout
 * depends on screen orientation. initViews looks up the views and registers with EventBus,
 * initListeners fills in texts and row states from LoginManager, SdkInitializer and
 * UnderAgeTimerManager, and initData attaches debounced clicks that all route to onClick. The
 * fields are dereferenced with !! after initViews, so that lookup must run first. EventBus stays
 * registered until onDismissed, and a MessageEvent of type 1011 closes the dialog.
 */
package com.uu.plugin.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.manager.UnderAgeTimerManager
import com.uu.plugin.utils.TextFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The dialog is its own click listener, so one onClick handles every row and button; the nullable
 * view fields stay null until initViews assigns them.
 */
@SuppressLint("RtlHardcoded")
class UserInfoDialog(context: Context) : BaseTopDialog(context), View.OnClickListener {
    private var customerView: TextView? = null//客服QQ
    private var accountView: TextView? = null//账号
    private var accountIdView: TextView? = null//账号ID
    private var phoneView: TextView? = null//绑定手机号

    private var realNameView: TextView? = null//实名认证
    /**
     * A click on this row opens the password dialog only when a phone is bound; otherwise it shows
     * a toast.
     */
    private var changePasswordRow: View? = null
    private var realNameRow: View? = null//实名认证
    private var bindPhoneRow: View? = null//绑定手机号
    private var bindPhoneNext: View? = null//绑定手机号
    private var realNameNext: View? = null//实名认证

    private var actionRow: View? = null//我的活动点击事件
    /**
     * Shown only when the init config's gift-pack flag equals "1".
     */
    private var giftRow: View? = null

    private var switchAccountButton: View? = null//切换账号

    override fun getLayoutId(): Int {
        // Portrait and landscape layouts must both contain every id looked up below, because most
        // lookups are later dereferenced with !!.
        return if (ScreenOrientation.isPortrait()) {
            R.layout.dialog_user_info
        } else {
            R.layout.dialog_user_info_land
        }
    }

    override fun initViews() {
        // This registration is balanced by the unregister in onDismissed; without it,
        // handleMessage would never receive the close event.
        EventBus.getDefault().register(this)
        customerView = findViewById(R.id.tv_customer)
        accountView = findViewById(R.id.tv_account)
        accountIdView = findViewById(R.id.tv_account_id)
        phoneView = findViewById(R.id.tv_bind_phone)
        realNameView = findViewById(R.id.tv_real_name)
        bindPhoneRow = findViewById(R.id.rl_bind_phone)
        realNameRow = findViewById(R.id.rl_real_name)
        changePasswordRow = findViewById(R.id.rl_change_psd)
        bindPhoneNext = findViewById(R.id.view_bind_next)
        realNameNext = findViewById(R.id.view_real_next)
        switchAccountButton = findViewById(R.id.btn_switch_account)

        actionRow = findViewById(R.id.rl_action)
        // Hidden by default; initListeners shows it again only when the extra config's gift flag
        // is true.
        actionRow!!.visibility = View.GONE
        giftRow = findViewById(R.id.rl_game_gift)
        // A flag of "1" shows the row; any other value, null included, leaves it hidden.
        giftRow!!.visibility =
            if (SdkInitializer.getInstance().getSysInitEntity().is_game_gift_pack_open == "1") View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        findViewById<TextView>(R.id.tv_title)!!.text = "个人中心"
        // Appends to whatever text the layout already gives this view, and a null QQ appends an
        // empty string, so the label stays as it is.
        customerView?.append(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))

        val extraConfig = AppConfig.extraConfig!!
        if (extraConfig.netConfig.getIs_gift()) {
            actionRow!!.visibility = View.VISIBLE
        }
        // Resetting the label before appending keeps the username from stacking onto earlier text;
        // an empty or null username leaves only the label.
        accountView!!.text = "账号："
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.username)) {
            val accountSpan =
                SpannableString(LoginManager.instance.currentUser.username)
            // The span covers the whole username from 0 to its length, so only the value is drawn
            // in the darker color and the label keeps its own.
            accountSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)),
                0,
                accountSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            accountView!!.append(accountSpan)
        }
        accountIdView!!.text = "账号ID："
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.game_server_user_id)) {
            val accountIdSpan =
                SpannableString(LoginManager.instance.currentUser.game_server_user_id)
            accountIdSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)),
                0,
                accountIdSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            accountIdView!!.append(accountIdSpan)
        }

        // A bound phone disables the row and hides its arrow, so taps on it deliver no click and
        // the bind dialog cannot reopen. It also shows the number in dark text. With no phone
        // bound, the row is enabled and shows the grey placeholder.
        var phoneViewTextColor: Int
        if (LoginManager.instance.hasPhone()) {
            bindPhoneRow!!.isEnabled = false
            bindPhoneNext!!.visibility = View.GONE
            phoneView!!.text = LoginManager.instance.currentUser.phone
            phoneViewTextColor = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)
        } else {
            bindPhoneRow!!.isEnabled = true
            bindPhoneNext!!.visibility = View.VISIBLE
            phoneView!!.text = "未绑定"
            phoneViewTextColor = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color999999)
        }
        phoneView!!.setTextColor(phoneViewTextColor)

        val realNameViewTextColor: Int
        // When isUnderAge() returns true, the row is disabled and marked as verified in dark text.
        // Otherwise it stays tappable, with the grey unverified text and the arrow shown.
        if (UnderAgeTimerManager.instance.isUnderAge()) {
            realNameRow!!.isEnabled = false
            realNameNext!!.visibility = View.GONE
            realNameView!!.text = "已认证"
            realNameViewTextColor = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)
        } else {
            realNameRow!!.isEnabled = true
            realNameNext!!.visibility = View.VISIBLE
            realNameView!!.text = "未认证"
            realNameViewTextColor = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color999999)
        }
        realNameView!!.setTextColor(realNameViewTextColor)
    }

    override fun initData() {
        // Every target goes through the same debounce interval and the same onClick, so repeated
        // taps within the interval are dropped rather than opening a dialog twice.
        ClickUtils.applySingleDebouncing(
            switchAccountButton,
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.iv_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btn_close), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(realNameRow, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(bindPhoneRow, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(changePasswordRow, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(customerView, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(actionRow, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(giftRow, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(accountView, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(accountIdView, AppConfig.debounceInterval, this)

        //连续点击标题 6 次触发
        findViewById<View>(R.id.tv_title)!!.setOnClickListener(object : ClickUtils.OnMultiClickListener(6) {
            // Taps below the sixth are ignored here, so nothing happens until the count is
            // reached.
            override fun onBeforeTriggerClick(v: View, count: Int) {
            }

            // Opens the develop dialog with argument 2 once the sixth click lands.
            override fun onTriggerClick(v: View) {
                DialogManager.instance.showDevelopDialog(
                    getActivity(),
                    2
                )
            }
        })
    }


    /**
     * Undoes the EventBus registration made in initViews so the dismissed dialog no longer
     * receives events.
     */
    override fun onDismissed() {
        EventBus.getDefault().unregister(this)
    }


    /**
     * Both size methods return 0; how that value is used is up to BaseTopDialog.
     */
    override fun getDialogWidth(): Int {
        return 0
    }


    override fun getDialogHeight(): Int {
        return 0
    }


    /**
     * Runs on the main thread, so dismiss can touch views directly; events of any other type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        if (event.type == 1011) {
            dismiss()
        }
    }


    /**
     * Branches that return keep this dialog open (switch account, the copy actions, the close
     * buttons that dismiss themselves). The action, bind-phone, password, gift and real-name rows
     * fall through to the dismiss at the end, so opening those dialogs closes this one.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_switch_account) {
            LoginManager.instance.openUserCenter()
            return
        } else if (id == R.id.btn_close || id == R.id.iv_back) {
            dismiss()
            return
        } else if (id == R.id.tv_customer) {
            // With no QQ configured, nothing is copied and no toast is shown.
            if (TextUtils.isEmpty(SdkInitializer.getInstance().getSysInitEntity().qq_custumer)) {
                return
            }

            ClipboardUtils.copyText(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
            showToast("已将 客服QQ 复制到剪切板")
            return
        } else if (id == R.id.rl_action) {
            DialogManager.instance.showPromptDialog()
        } else if (id == R.id.rl_bind_phone) {
            DialogManager.instance.showBindPhoneDialog(10001)
        } else if (id == R.id.rl_change_psd) {
            // Example: with no phone bound, the tap shows a toast and returns with the dialog
            // still open. With a phone bound, it opens the password dialog and then reaches the
            // final dismiss.
            if (!LoginManager.instance.hasPhone()) {
                showToast("请先绑定手机号")
                return
            }
            DialogManager.instance.showChangePsdDialog()
        } else if (id == R.id.rl_game_gift) {
            DialogManager.instance.showGiftCenterDialog()
        } else if (id == R.id.rl_real_name) {
            DialogManager.instance.showRealNameVerify(10003)
        } else if (id == R.id.tv_account) {
            // An empty username copies nothing, yet the branch still returns, so the dialog stays
            // open either way.
            if (!TextUtils.isEmpty(LoginManager.instance.currentUser.username)) {
                ClipboardUtils.copyText(LoginManager.instance.currentUser.username)
                showToast("已将 账号 复制到剪切板")
            }
            return
        } else if (id == R.id.tv_account_id) {
            if (!TextUtils.isEmpty(LoginManager.instance.currentUser.game_server_user_id)) {
                ClipboardUtils.copyText(LoginManager.instance.currentUser.game_server_user_id)
                showToast("已将 账号ID 复制到剪切板")
            }
            return
        } else {
            // Any id not listed above, for example a view without a handled id, returns without
            // closing the dialog.
            return
        }
        // Reached only from the branches that open another dialog.
        dismiss()
    }


}
