/*
 * Shows the personal center: account name and ID, phone binding, real-name status, a customer QQ
 * line, and rows for the activity center and the game gift center. initView fetches every view and
 * sets the starting visibility of the two optional rows. initData fills in the title and QQ, may
 * reveal the activity row, and registers a six-click trigger on the title. bindEvenListener sends
 * eleven views through debounced clicks to onClick. There, most rows open a DialogManager dialog
 * and finish this screen, while the copy targets put text on the clipboard and end in a toast.
 * onResume rewrites the account, ID, phone and real-name rows from LoginManager and
 * UnderAgeTimerManager each time the screen resumes.
 */
package com.uu.plugin.ui.activity

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.manager.UnderAgeTimerManager
import com.uu.plugin.utils.TextFormatter

/**
 * 个人中心页面
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {

    // 客服控件
    private var qqCustomerView: TextView? = null

    //账号控件
    private var accountView: TextView? = null

    //账号ID控件
    private var accountIdView: TextView? = null

    // 绑定手机控件
    private var bindPhoneView: TextView? = null

    // 实名认证控件
    private var realNameView: TextView? = null

    // 修改密码布局
    private var changePsdRow: View? = null

    // 真实姓名布局
    private var realNameRow: View? = null

    //绑定手机布局
    private var bindPhoneRow: View? = null

    // 绑定内容右侧布局
    private var bindNextView: View? = null

    // 真实内容 右侧布局
    private var realNextView: View? = null

    // 切换账号控件布局
    private var switchAccountButton: View? = null

    //活动中心
    private var actionRow: View? = null

    // 游戏京典时刻
    private var gameGiftRow: View? = null

    // 绑定监听器
    override fun bindEvenListener() {
        // All views share one debounce interval from AppConfig and use this activity as the
        // handler, so every click lands in onClick and is told apart by view id; the fields must
        // already have been set by initView.
        super.bindEvenListener()
        //切换账号
        ClickUtils.applySingleDebouncing(switchAccountButton, AppConfig.debounceInterval, this)
        //关闭
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.iv_back), AppConfig.debounceInterval, this)
        //关闭
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btn_close), AppConfig.debounceInterval, this)
        // 去设置实名认证界面
        ClickUtils.applySingleDebouncing(realNameRow, AppConfig.debounceInterval, this)
        // 去绑定手机
        ClickUtils.applySingleDebouncing(bindPhoneRow, AppConfig.debounceInterval, this)
        // 去修改密码界面
        ClickUtils.applySingleDebouncing(changePsdRow, AppConfig.debounceInterval, this)
        // 客服QQ
        ClickUtils.applySingleDebouncing(qqCustomerView, AppConfig.debounceInterval, this)
        // 活动中心
        ClickUtils.applySingleDebouncing(actionRow, AppConfig.debounceInterval, this)
        // 游戏京典时刻
        ClickUtils.applySingleDebouncing(gameGiftRow, AppConfig.debounceInterval, this)
        //账号点击复制事件
        ClickUtils.applySingleDebouncing(accountView, AppConfig.debounceInterval, this)
        //账号ID点击复制事件
        ClickUtils.applySingleDebouncing(accountIdView, AppConfig.debounceInterval, this)
    }

    // 获取布局文件（区分横竖屏）
    override fun getRootView(): Int {
        // Portrait and landscape use separate layouts, and both are expected to hold the view ids
        // that initView and onClick look up.
        return if (ScreenOrientation.isPortrait()) R.layout.activity_user_info
        else R.layout.activity_user_info_land
    }

    // 获取数据源
    override fun initData() {
        // 设置标题
        findViewById<TextView>(R.id.tv_title)!!.text = "个人中心"

        // 设置客服QQ
        qqCustomerView?.append(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))

        // 是否开启活动按钮
        val config = AppConfig.extraConfig!!
        // The activity row was hidden in initView and is shown only when the network config's gift
        // flag is true; the extraConfig!! above throws if that config was never set.
        if (config.netConfig.getIs_gift()) {
            actionRow!!.visibility = View.VISIBLE
        }

        // 注册隐藏按钮（连续点击6次打开弹窗）
        findViewById<View>(R.id.tv_title)!!.setOnClickListener(
            object : ClickUtils.OnMultiClickListener(6) {
                // Clicks before the sixth do nothing; only the sixth consecutive click opens the
                // develop dialog.
                override fun onBeforeTriggerClick(v: View, count: Int) {
                }

                // Runs on the sixth consecutive title click and passes this activity and 2 to the
                // develop dialog.
                override fun onTriggerClick(v: View) {
                    DialogManager.instance.showDevelopDialog(this@UserInfoActivity, 2)
                }
            })
    }

    // 获取控件
    override fun initView() {
        //客服号码
        qqCustomerView = findViewById(R.id.tv_customer)

        //账号
        accountView = findViewById(R.id.tv_account)

        //账号ID
        accountIdView = findViewById(R.id.tv_account_id)

        //绑定手机
        bindPhoneView = findViewById(R.id.tv_bind_phone)

        //是否实名认证
        realNameView = findViewById(R.id.tv_real_name)

        //绑定手机布局
        bindPhoneRow = findViewById(R.id.rl_bind_phone)

        //实名认证布局
        realNameRow = findViewById(R.id.rl_real_name)

        //设置密码布局
        changePsdRow = findViewById(R.id.rl_change_psd)

        // 绑定手机右侧布局
        bindNextView = findViewById(R.id.view_bind_next)

        // 实名认证右侧布局
        realNextView = findViewById(R.id.view_real_next)

        // 切换账号按钮
        switchAccountButton = findViewById(R.id.btn_switch_account)

        // 活动中心按钮
        actionRow = findViewById(R.id.rl_action)
        // Hidden by default; initData is the only place that shows it again.
        actionRow!!.visibility = View.GONE

        // 游戏京典时刻按钮
        gameGiftRow = findViewById(R.id.rl_game_gift)
        // Only the exact string "1" shows the row; any other value, null included, hides it.
        gameGiftRow!!.visibility = if (SdkInitializer.getInstance().getSysInitEntity().is_game_gift_pack_open == "1") View.VISIBLE else View.GONE
    }

    // 是否绘制整体圆角
    override fun isRoundFullScreen(): Boolean = true

    //点击事件监听
    override fun onClick(v: View) {
        // Only the three copy branches set tip; every other branch leaves it null, so the check at
        // the end returns without a toast.
        var tip: String? = null
        when (v.id) {
            // This screen finishes before the user center opens, and both steps happen in this one
            // handler.
            R.id.btn_switch_account -> {
                // 切换账号
                finish()
                LoginManager.instance.openUserCenter()
            }
            // The back icon and the close button share this branch and just finish.
            R.id.iv_back, R.id.btn_close -> {
                // 关闭页面
                finish()
            }

            // 去实名认证界面
            R.id.rl_real_name -> {
                // 打开实名认证弹窗
                DialogManager.instance.showRealNameVerify(10003)

                // 关闭当前界面
                finish()
            }

            // 去绑定手机界面
            R.id.rl_bind_phone -> {
                // 打开绑定手机弹窗
                DialogManager.instance.showBindPhoneDialog(10001)

                // 关闭当前界面
                finish()
            }

            // 去修改密码界面
            R.id.rl_change_psd -> {
                // Without a bound phone, a toast is shown and the screen stays open; the
                // change-password dialog can only be reached once a phone is bound.
                if (!LoginManager.instance.hasPhone()) {
                    showToast("请先绑定手机号")
                    return
                }

                // 打开修改密码服务弹窗
                DialogManager.instance.showChangePsdDialog()

                // 关闭当前界面
                finish()
                // Returning here skips the final toast check, and tip is null in this branch
                // anyway.
                return
            }

            // 复制客服QQ
            R.id.tv_customer -> {
                // 客服QQ为空时不处理
                if (TextUtils.isEmpty(SdkInitializer.getInstance().getSysInitEntity().qq_custumer)) return

                // 复制客服 QQ 到剪切板
                ClipboardUtils.copyText(TextFormatter.emptyIfNull(SdkInitializer.getInstance().getSysInitEntity().qq_custumer))
                // This tip reaches the toast at the end, as the account and ID copies do.
                tip = "已将 客服QQ 复制到剪切板"
            }

            // 复制账号
            R.id.tv_account -> {
                // An empty or null username returns before copying, so nothing is copied and no
                // toast appears.
                if (TextUtils.isEmpty(LoginManager.instance.currentUser.username)) return
                ClipboardUtils.copyText(LoginManager.instance.currentUser.username)
                tip = "已将 账号 复制到剪切板"
            }

            // 复制账号ID 到剪切板
            R.id.tv_account_id -> {
                // The same guard applies to the game server user ID.
                if (TextUtils.isEmpty(LoginManager.instance.currentUser.game_server_user_id)) return
                ClipboardUtils.copyText(LoginManager.instance.currentUser.game_server_user_id)
                tip = "已将 账号ID 复制到剪切板"
            }

            // 打开活动页面
            R.id.rl_action -> {
                // 打开提示页面
                DialogManager.instance.showPromptDialog()
            }

            // 游戏京典时刻
            R.id.rl_game_gift -> {
                // 打开成功页面
                DialogManager.instance.showGiftCenterDialog()
            }
        }

        // 判断是否提示
        if (tip.isNullOrEmpty()) return
        // Once isNullOrEmpty has failed, tip is known to be non-null, so it goes straight to
        // showToast.
        showToast(tip)
    }

    // 设置数据
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        // Runs on first display and each time the screen comes back to the front, so every value
        // below is read fresh from the managers.
        super.onResume()
        // 设置账号
        accountView!!.text = "账号："
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.username)) {
            val str =
                SpannableString(LoginManager.instance.currentUser.username)
            // The span runs from 0 to str.length and covers the whole value, while the label keeps
            // the view's own text colour.
            str.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color333333)),
                0,
                str.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // When the username is empty, this append is skipped and only the label remains.
            accountView!!.append(str)
        }

        // 设置账号ID
        accountIdView!!.text = "账号ID："
        // The ID row follows the same reset, check and append steps as the account row above.
        if (!TextUtils.isEmpty(LoginManager.instance.currentUser.game_server_user_id)) {
            val str =
                SpannableString(LoginManager.instance.currentUser.game_server_user_id)
            str.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color333333)),
                0,
                str.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            accountIdView!!.append(str)
        }

        // 绑定手机
        var color: Int
        // A bound phone disables the row, hides its arrow and shows the number in color333333; an
        // unbound one enables the row, shows the arrow and displays "未绑定" in color999999.
        if (LoginManager.instance.hasPhone()) {
            // 是否能够设置绑定手机
            bindPhoneRow!!.isEnabled = false

            // 绑定内容下一步显示
            bindNextView!!.visibility = View.GONE

            // 绑定内容，等于手机号
            bindPhoneView!!.text = LoginManager.instance.currentUser.phone

            // 绑定内容颜色
            color = ContextCompat.getColor(this, R.color.color333333)
        } else {
            // 是否能够设置绑定手机
            bindPhoneRow!!.isEnabled = true

            // 绑定内容下一步显示
            bindNextView!!.visibility = View.VISIBLE

            // 绑定内容，显示未绑定
            bindPhoneView!!.text = "未绑定"

            // 绑定内容颜色
            color = ContextCompat.getColor(this, R.color.color999999)
        }
        // color is assigned in both branches, so this single setTextColor applies whichever value
        // was chosen.
        bindPhoneView!!.setTextColor(color)

        // 实名认证
        if (UnderAgeTimerManager.instance.isUnderAge()) {
            // 是否能够实名认证
            realNameRow!!.isEnabled = false

            // 认证内容下一步显示
            realNextView!!.visibility = View.GONE

            // 认证内容，等于已认证
            realNameView!!.text = "已认证"

            // 认证内容颜色
            color = ContextCompat.getColor(this, R.color.color333333)
        } else {
            // 是否能够实名认证
            realNameRow!!.isEnabled = true

            // 认证内容下一步显示
            realNextView!!.visibility = View.VISIBLE

            // 认证内容，等于未认证
            realNameView!!.text = "未认证"

            // 认证内容颜色
            color = ContextCompat.getColor(this, R.color.color999999)
        }
        // The same color variable is reassigned in both real-name branches before it is applied
        // here, so the phone section's value never carries over.
        realNameView!!.setTextColor(color)
    }



}
