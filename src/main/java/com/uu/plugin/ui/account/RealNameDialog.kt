/*
 * Collects a name and an ID number, submits them through the login service's bindIdCard, and
 * reacts to the result according to an entrance code read in restoreState. That code decides
 * whether the back control is shown, whether the dialog can be cancelled, what back does in
 * interceptBack, and which follow-up runs after success. The dismissBySelf flag separates
 * dismissals the dialog starts from all others. onDismissed uses the flag and the visibility of
 * the back control to reopen the dialog through DialogManager with the text typed so far. The
 * dialog listens on EventBus from initViews until onDismissed, and events 1005 and 1011 close it.
 */
package com.uu.plugin.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.FloatWindowManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.manager.PayManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.manager.UnderAgeTimerManager
import com.uu.plugin.account.callback.LoginCallback
import com.uu.plugin.utils.TextFormatter
import com.uu.plugin.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RealNameDialog(context: Context) : BaseTopDialog(context),
    View.OnClickListener, LoginCallback {
    // Entrance code passed in under "EntranceClass"
    private var entranceType = 10003
    /**
     * Prefill text for the two fields, read in restoreState and written into the fields in
     * initListeners only when it is not empty.
     */
    private var nameEcho = ""
    private var cardEcho = ""

    private var nameEdit: EditText? = null
    private var idCardEdit: EditText? = null
    private var tvBack: View? = null
    private var tvRight: TextView? = null
    private var btnSub: TextView? = null
    private var tvCostomer: TextView? = null
    private var tvContent: TextView? = null

    /**
     * Filled from the edit fields in onDismissed, just before the text is handed to
     * showRealNameVerify.
     */
    private var name = ""
    private var idCard = ""
    /**
     * Set before every close that the dialog starts; onDismissed reopens the dialog only when this
     * is still false.
     */
    private var dismissBySelf = false

    override fun restoreState(extras: Bundle) {
        super.restoreState(extras)
        // A missing key falls back to 10003, the same value as the field's initial value.
        entranceType = extras.getInt("EntranceClass", 10003)
        nameEcho = extras.getString("NameEcho", "")
        cardEcho = extras.getString("CardEcho", "")
    }

    override fun getLayoutId(): Int =
        if (ScreenOrientation.isPortrait()) R.layout.activity_real_name else R.layout.activity_real_name_land

    override fun initViews() {
        nameEdit = findViewById(com.uu.plugin.R.id.edit_name)
        idCardEdit = findViewById(com.uu.plugin.R.id.edit_id_card)
        tvBack = findViewById(com.uu.plugin.R.id.iv_back)
        tvRight = findViewById(com.uu.plugin.R.id.tv_right)
        btnSub = findViewById(com.uu.plugin.R.id.btn_sub)
        tvCostomer = findViewById(com.uu.plugin.R.id.tv_costomer)
        tvContent = findViewById(R.id.tv_content)
        // Only 10005 hides the back control. 10006 leaves tvRight as the layout has it, and
        // unknown codes leave both controls unchanged.
        when (entranceType) {
            10003 -> {
                tvBack?.visibility = View.VISIBLE
                tvRight?.visibility = View.VISIBLE
            }
            10004 -> {
                tvBack?.visibility = View.VISIBLE
                tvRight?.visibility = View.VISIBLE
            }
            10005 -> {
                showToast("请实名认证后再继续游戏。给您带来不便，敬请谅解！")
                tvBack?.visibility = View.GONE
                tvRight?.visibility = View.VISIBLE
            }
            10006 -> {
                tvBack?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // Cancelable only while back is visible. For example, code 10005 hides back, so the dialog
        // cannot be cancelled.
        setCancelable(tvBack!!.visibility == View.VISIBLE)
        setCanceledOnTouchOutside(false)
        // Registered here and unregistered in onDismissed. These two calls must stay paired,
        // because EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        (findViewById<View>(com.uu.plugin.R.id.tv_title) as TextView).text = "实名认证"
        tvRight?.setTextColor(ContextCompat.getColor(RePlugin.getPluginContext(), com.uu.plugin.R.color.colorF93E40))
        tvRight?.text = "切换账号"
        // The QQ value is appended after whatever text the layout already gives this view.
        tvCostomer?.append(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
        val identityTxt = SdkInitializer.getInstance().getSysInitEntity().identity_txt
        val identityRedTxt = SdkInitializer.getInstance().getSysInitEntity().identity_red_txt
        if (!TextUtils.isEmpty(identityTxt)) {
            // The greeting line is set first, and the formatted notice is appended after it.
            tvContent?.text = "尊敬的玩家：\n\n"
            val ms = SpannableString(identityTxt)
            if (identityRedTxt != null) {
                val pos = ms.indexOf(identityRedTxt)
                val endPos = identityRedTxt.length + pos
                // Spans are applied only when the red text is found past index 0. For example,
                // identityTxt "abcXYZ" with red text "XYZ" gives pos 3 and endPos 6, so only "XYZ"
                // is colored and bold; a text that is not found gives -1 and gets no spans.
                if (pos > 0) {
                    ms.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(RePlugin.getPluginContext(), com.uu.plugin.R.color.colorF93E40)
                        ), pos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ms.setSpan(
                        StyleSpan(Typeface.BOLD),
                        pos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            tvContent?.append(ms)
        }
        if (nameEcho.length > 0) nameEdit?.setText(nameEcho)
        if (cardEcho.length > 0) idCardEdit?.setText(cardEcho)
    }

    override fun initData() {
        // All four controls route to onClick, and repeated taps inside AppConfig.debounceInterval
        // are dropped.
        ClickUtils.applySingleDebouncing(tvBack, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(tvRight, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(btnSub, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(tvCostomer, AppConfig.debounceInterval, this)
    }

    override fun onDismissed() {
        UnderAgeTimerManager.instance.setNotified(false)
        EventBus.getDefault().unregister(this)
        name = nameEdit?.text.toString()
        idCard = idCardEdit?.text.toString()
        // The dialog reopens only when back is hidden and the dismissal was not started here. This
        // keeps a 10005 dialog on screen while passing along the typed name and ID.
        if ((tvBack?.visibility == View.GONE) && !dismissBySelf) DialogManager.instance.showRealNameVerify(
            entranceType,
            name,
            idCard
        )
    }

    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent) {
        val type = event.type
        // Both event types close through dismissBySelf, so onDismissed does not reopen the dialog.
        if (type == 1005 || type == 1011) {
            dismissBySelf()
        }
    }

    private fun dismissBySelf() {
        dismissBySelf = true
        dismiss()
    }

    /**
     * Intercept the back operations.
     *
     * @return Need intercept?
     */
    private fun interceptBack(): Boolean {
        // Returns true only for 10005, which keeps the dialog open with a toast. Every other code
        // runs its side action and returns false, and the caller then closes the dialog.
        when (entranceType) {
            10003 -> DialogManager.instance.showUserInfoDialog()
            10004 -> {
                // Back is hidden before the payment fails. The callers set dismissBySelf, so
                // onDismissed does not reopen the dialog even though back is now GONE.
                tvBack!!.visibility = View.GONE
                PayManager.instance.onPayFailed("支付失败，尚未实名认证")
            }
            10005 -> {
                showToast("请实名认证后再继续游戏。给您带来不便，敬请谅解！")
                return true
            }
            10006 -> DialogManager.instance.showGiftCenterDialog()
            else -> {
            }
        }
        return false
    }

    override fun onBackPressed() {
        if (interceptBack()) return
        // The flag must be set before super.onBackPressed, because the dismissal it triggers runs
        // onDismissed, which reads the flag.
        dismissBySelf = true
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.uu.plugin.R.id.iv_back -> {
                if (interceptBack()) return
                dismissBySelf()
            }
            com.uu.plugin.R.id.tv_right -> {
                // Only sets the flag and opens the user center; this branch does not call dismiss
                // itself.
                dismissBySelf = true
                LoginManager.instance.openUserCenter(getActivity())
            }
            com.uu.plugin.R.id.tv_costomer -> {
                ClipboardUtils.copyText(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
                showToast("已将客服QQ复制到剪切板")
            }
            com.uu.plugin.R.id.btn_sub -> {
                val authService = LoginManager.instance.service
                // The ID number is passed first and the name second. The result comes back through
                // onLoginSuccess or onLoginError on this dialog.
                authService.bindIdCard(
                    idCardEdit!!.text.toString(),
                    nameEdit!!.text.toString(),
                    getActivity(),
                    this
                )
            }
        }
    }

    override fun onLoginSuccess(entity: LoginUserInfoEntity?) {
        // A null entity is routed to onLoginError with code -2. Since that code is not positive,
        // it ends in the network-failure toast.
        if (entity != null) {
            showToast("认证成功")
            UnderAgeTimerManager.instance.setInitialTanInfo(entity.is_tan)
            UnderAgeTimerManager.instance.saveLoginUserInfo(entity)
            // 10005 has no follow-up action here; the dialog simply closes below.
            when (entranceType) {
                10003 -> DialogManager.instance.showUserInfoDialog()
                10004 -> PayManager.instance.resumePay()
                10006 -> DialogManager.instance.showGiftCenterDialog()
                else -> {
                }
            }
            // The float window is shown before the dialog closes, and only when the timer manager
            // reports its flag.
            if (UnderAgeTimerManager.instance.isFlagged())
                FloatWindowManager.instance.show()
            dismissBySelf()
        } else onLoginError(HttpException(-2))
    }

    override fun onLoginError(e: HttpException) {
        // Code 1111 leaves the dialog open with the submit button disabled and greyed out. The tip
        // shows the server message, or a plugin string when that message is null.
        if (e.code == 1111) {
            btnSub?.apply {
                isEnabled = false
                setBackgroundColor(
                    ContextCompat.getColor(RePlugin.getPluginContext(), com.uu.plugin.R.color.color999999)
                )
                text = "认证成功"
            }
            UnderAgeTimerManager.instance.showTip(
                e.serverMessage ?: RePlugin.getPluginContext().resources.getString(
                    com.uu.plugin.R.string.string_under_age_real_name_tip
                )
            )
        } else if (e.code > 0) {
            // Positive codes open an error dialog. 9001 uses type 1001 with the server message,
            // 9900 uses type 1002 with the server message, and any other positive code uses type
            // 1002 with an empty message. Zero and negative codes fall through to the toast below.
            var dialogType = 1002
            var message: String? = ""
            if (e.code == 9001) {
                dialogType = 1001
                message = e.serverMessage
            } else if (e.code == 9900) {
                message = e.serverMessage
            }
            DialogManager.instance.showRealNameErrorDialog(getActivity(), dialogType, message)
        } else {
            ToastUtils.showToast("认证失败，请检查网络或重试")
        }
    }

    companion object
}
