/*
 * Shows the user agreement and privacy notice; only agreeing starts the SDK. The text holds two
 * clickable links, a bold permission paragraph and a plain permission list. Two debounced buttons
 * decide the outcome. Cancel ends the process at once. Agree starts and initialises the SDK,
 * stores false through setShowUserAgreementTipsDialog, reports behaviour 1 and dismisses. Both
 * spans open the shared agreement web dialog, with 1 or 2.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.gift.ReportManager
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.utils.sp.LoginInfoUtils
import kotlin.system.exitProcess

class UserAgreementDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    /**
     * Built only when agree is clicked.
     */
    private val reportManager: ReportManager by lazy {
        ReportManager()
    }
    private var mContentView: TextView? = null
    private var mCancelButton: Button? = null
    private var mAgreeButton: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_agreement_tips
    }

    override fun initViews() {
        mContentView = findViewById(R.id.tv_content)
        mCancelButton = findViewById<Button>(R.id.btn_cancel)
        mAgreeButton = findViewById<Button>(R.id.btn_agree)
    }

    /**
     * Both buttons debounce with AppConfig.debounceInterval and route to onClick.
     */
    override fun initListeners() {
        ClickUtils.applySingleDebouncing(
            mCancelButton,
            AppConfig.debounceInterval,
            this
        )
        ClickUtils.applySingleDebouncing(
            mAgreeButton,
            AppConfig.debounceInterval,
            this
        )
    }

    override fun initData() {
        mContentView?.let {
            // In portrait the text is capped at screen height minus 167dp, e.g. 1920 px minus 501
            // px at density 3 gives 1419 px; landscape keeps the layout's limit.
            if (ScreenOrientation.isPortrait()) {
                it.maxHeight = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(167f)
            }
            //设置内容
            it.text = "欢迎下载本APP，我们非常重视个人信息和隐私保护，请在使用我们的服务前，请详细阅读并同意"
            // Required for the ClickableSpans below to receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            //设置点击事件
            val builder = SpannableString("《用户协议》 和 《隐私协议》")
            // The user agreement span covers offsets 0 to 6, the length of 《用户协议》.
            builder.setSpan(
                UserAgreementSpan(),
                0,
                "《用户协议》".length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Starts at 9, the length of 《用户协议》 plus space, 和 and space, and ends at 15, so the
            // connecting words stay plain.
            builder.setSpan(
                PrivacyPolicySpan(),
                "《用户协议》 和 ".length,
                builder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Hides the background shown while a link is pressed.
            it.highlightColor = Color.TRANSPARENT
            it.append(builder)
            // 追加内容
            val spannableString = SpannableString("\n为提供完整的APP体验，我们会向您申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝可能会导致部分体验异常。")
            // Colour and bold cover only this paragraph, offsets 0 to its length; the text
            // appended after it carries no spans.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333)),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            it.append(spannableString)
            it.append("\n权限和信息包括：\n存储权限：用于账号、图片的资源缓存和使用\n设备信息：读取设备标识用于保护账号安全")
        }
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return "用户协议与隐私政策"
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getShowBackButton(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // A null view matches no branch.
        when (v?.id) {
            R.id.btn_cancel -> {
                // Ends the process without dismissing, reporting or storing the flag.
                exitProcess(0);
            }
            R.id.btn_agree -> {
                // start runs before init; the flag is stored only after both return, so an
                // exception in either skips the flag, the report and the dismiss.
                SdkInitializer.getInstance().start()
                SdkInitializer.getInstance().init()
                LoginInfoUtils.setShowUserAgreementTipsDialog(false);
                reportManager.reportBehavior("1");
                dismiss()
            }
        }
    }

    /**
     * Same as the privacy span except for the argument 1; both colour links from plugin resources
     * without underline.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(view: View) {
            DialogManager.instance.showAgreementWebDialog(1)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color2F9FFF)
            ds.isUnderlineText = false
        }
    }

    internal class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            DialogManager.instance.showAgreementWebDialog(2)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color2F9FFF)
            ds.isUnderlineText = false
        }
    }

}
