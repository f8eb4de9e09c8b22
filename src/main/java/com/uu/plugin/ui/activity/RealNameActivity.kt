/*
 * Collects a name and an ID number and submits them through bindIdCard. The entranceClass extra,
 * 10003 by default, decides the visible controls in initView, what a back press does, and what
 * follows a successful check. finishedByUser records whether the page was closed on purpose. In
 * onDestroy, a hidden back button with no deliberate exit reopens the verify dialog with the typed
 * values. The activity registers with EventBus in initView, unregisters in onDestroy, and closes
 * itself on a type 1005 event.
 */
package com.uu.plugin.ui.activity

import com.qihoo360.replugin.RePlugin
import android.annotation.SuppressLint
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
import com.uu.plugin.R
import com.uu.plugin.account.callback.LoginCallback
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.manager.PayManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.manager.UnderAgeTimerManager
import com.uu.plugin.utils.TextFormatter
import com.uu.plugin.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RealNameActivity: BaseActivity(), View.OnClickListener, LoginCallback {

    private var nameInput : EditText? = null
    private var idCardInput : EditText? = null
    private var backButton: View? = null
    private var switchAccountView: TextView? = null
    private var submitButton : TextView? = null
    private var customerServiceView : TextView? = null
    private var contentView: TextView? = null

    /**
     * Set to true by every deliberate exit: success, back, switching account and event 1005. If it
     * is still false, onDestroy treats the close as unplanned.
     */
    private var finishedByUser = false
    /**
     * Stays 10003 when no extras arrive or the key is missing.
     */
    private var entranceClass = 10003
    /**
     * Filled only in onDestroy, from the inputs' text at that moment.
     */
    private var savedName = ""
    private var savedIdCard = ""
    /**
     * Prefill the inputs in initData, so a reopened verify dialog can bring back earlier values.
     */
    private var echoName = ""
    private var echoCard = ""

    // Returns true when leaving the page is not allowed for the current entrance
    private fun handleEntranceAction(): Boolean {
        // With 10005, a toast is shown and true is returned, so neither the back key nor the back
        // icon closes the page. With 10004, the back button is hidden and a payment failure is
        // reported, but false lets the page close. Any other code only shows a dialog or does
        // nothing.
        var isHandled = false
        when(entranceClass){
            10004 -> {
                backButton!!.visibility =View.GONE
                PayManager.instance.reportError("支付失败，尚未实名认证")
            }
            10006 -> DialogManager.instance.showGiftCenterDialog()
            10003 -> DialogManager.instance.showUserInfoDialog()
            10005 -> {
                showToast("请实名认证后再继续游戏。给您带来不便，敬请谅解！")
                isHandled = true
            }
        }
        return isHandled
    }

    override fun onLoginSuccess(result: LoginUserInfoEntity?) {
        if(result != null){
            showToast("认证成功")
            // Under-age state is stored before routing, so the next screen already sees the
            // verified user.
            UnderAgeTimerManager.instance.setInitialTanInfo(result.is_tan)
            UnderAgeTimerManager.instance.saveLoginUserInfo(result)
            // 10005 has no branch here: the page simply closes and the game continues.
            when(entranceClass){
                10004 -> PayManager.instance.checkAndPay()
                10006 -> DialogManager.instance.showGiftCenterDialog()
                10003 -> DialogManager.instance.showUserInfoDialog()

            }
            markFinishedAndExit()
        }else{
            // -2 is not positive, so onLoginError shows the network toast.
            onLoginError(HttpException(-2))
        }
    }

    private fun markFinishedAndExit(){
        finishedByUser = true
        finish()
    }

    override fun onLoginError(e: HttpException) {
        var showTip = false
        when (e.code) {
            // 1111 keeps the page open but greys out submit, disables it and labels it as
            // verified. After the when block, it also shows the under-age tip.
            1111 -> {
                showTip = true
                submitButton?.isEnabled=false
                submitButton?.setBackgroundColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color999999))
                submitButton?.text="认证成功"
            }
            // 9001 opens the error dialog as type 1001. Other positive codes use type 1002, both
            // with the server message. Zero and negative codes show only a toast.
            9001 -> DialogManager.instance.showRealNameErrorDialog(this, 1001, e.serverMessage )
            else -> {
                if(e.code > 0) {
                    DialogManager.instance.showRealNameErrorDialog(this, 1002, e.serverMessage)
                }else{
                    ToastUtils.showToast("认证失败，请检查网络或重试")
                }
            }
        }
        if(showTip)
            UnderAgeTimerManager.instance.showTip(resources.getString(R.string.string_under_age_real_name_tip))
    }

    override fun bindEvenListener() {
        // Every view sends its debounced click to onClick below, which tells them apart by id.
        ClickUtils.applySingleDebouncing(backButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(switchAccountView, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(submitButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(customerServiceView, AppConfig.debounceInterval, this)
    }

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.let {
            // Missing keys fall back to 10003 and empty strings, and empty echoes leave the inputs
            // untouched.
            entranceClass = it.getInt("EntranceClass", 10003)
            echoName = it.getString("NameEcho", "")
            echoCard = it.getString("CardEcho", "")
        }
    }

    override fun getRootView(): Int {
        return if(ScreenOrientation.isPortrait()) R.layout.activity_real_name else R.layout.activity_real_name_land
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageEvent){
        // Treated as a deliberate exit, so onDestroy does not reopen the verify dialog.
        if (event.type == 1005) markFinishedAndExit()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.tv_title)!!.text = "实名认证"

        switchAccountView?.setTextColor(ContextCompat.getColor(this, R.color.colorF93E40))
        switchAccountView?.text = "切换账号"
        // append keeps the layout's own label text and adds the customer service QQ after it.
        customerServiceView?.append(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
        val txtIden = SdkInitializer.getInstance().getSysInitEntity().identity_txt
        val txtRed = SdkInitializer.getInstance().getSysInitEntity().identity_red_txt
        if(!TextUtils.isEmpty(txtIden)){
            contentView?.text = "尊敬的玩家：\n\n"
            val sp = SpannableString(txtIden)
            // Highlight the red part of the notice in bold red
            txtRed?.let { rd ->
                val start = sp.indexOf(rd)
                val end = sp.indexOf(rd) + rd.length
                if(start >= 0) {
                    sp.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this,
                                R.color.colorF93E40
                            )
                        ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sp.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            contentView?.append(sp)
        }

        if(echoName.isNotEmpty()) nameInput?.setText(echoName)
        if(echoCard.isNotEmpty()) idCardInput?.setText(echoCard)
    }

    override fun initView() {
        nameInput = findViewById(R.id.edit_name)
        idCardInput = findViewById(R.id.edit_id_card)
        backButton = findViewById(R.id.iv_back)
        switchAccountView = findViewById(R.id.tv_right)
        submitButton = findViewById(R.id.btn_sub)
        customerServiceView = findViewById(R.id.tv_costomer)
        contentView = findViewById(R.id.tv_content)

        // Codes without a branch leave the layout's default visibilities. Hiding back for 10005
        // lets onDestroy reopen the dialog if the page dies another way.
        when(entranceClass){
            10004 -> switchAccountView?.visibility = View.VISIBLE
            10003 -> {
                backButton?.visibility = View.VISIBLE
                switchAccountView?.visibility = View.VISIBLE
            }
            10005 -> {
                showToast("请实名认证后再继续游戏。给您带来不便，敬请谅解！")
                backButton?.visibility = View.GONE
                switchAccountView?.visibility = View.VISIBLE
            }
            10006 -> backButton?.visibility=View.VISIBLE
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun isRoundFullScreen(): Boolean {
        return true
    }

    override fun onBackPressed() {
        val intercept = handleEntranceAction()
        if(intercept) return
        // Set before super so the resulting onDestroy sees a deliberate exit.
        finishedByUser = true
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back ->{
                val intercept = handleEntranceAction()
                if(intercept) return
                markFinishedAndExit()
            }
            R.id.btn_sub -> {
                // ID number first, then name; the result arrives in onLoginSuccess or
                // onLoginError.
                LoginManager.instance.service.bindIdCard(idCardInput!!.text.toString(),nameInput!!.text.toString(),this,this)
            }
            R.id.tv_right -> {
                // The page is not finished here. Marking it deliberate stops onDestroy from
                // reopening the verify dialog once the user center takes over.
                finishedByUser = true
                LoginManager.instance.openUserCenter(this)
            }
            R.id.tv_costomer -> {
                ClipboardUtils.copyText(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
                showToast("已将客服QQ复制到剪切板")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Captured after unregistering, just before the decision below, so the reopened dialog
        // shows what the user typed.
        savedName = nameInput?.text.toString()
        savedIdCard = idCardInput?.text.toString()
        // Reopens only when back is hidden (10005, or 10004 after a back attempt) and no
        // deliberate exit set the flag.
        if(backButton?.visibility == View.GONE && !finishedByUser) DialogManager.instance.showRealNameVerify(entranceClass, savedName, savedIdCard)
    }
}
