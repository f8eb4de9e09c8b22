/*
 * Runs a payment screen that loads order details through PayViewModel, lets the user choose a
 * coupon, a platform-coin deduction and a payment channel, then creates an order and passes it to
 * the chosen channel. Results arrive through LiveData observers registered in initViews:
 * createOrderResult hands off to the Alipay SDK on a worker thread, to a hidden WebView that opens
 * WeChat, or straight to checkReportOrder for coin payment, and reportResult then switches to the
 * result view. Shared state is payParam from the launch extras, payCenterEntity from the load, the
 * selected payType, couponSelection, and whether the rl_pay_type row is visible, which marks
 * whether coins cover the whole amount. For WeChat, the order query starts on the first resume or
 * focus regain after leaving the screen, and payQueryStarted allows only one query.
 */
package com.uu.plugin.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseBindActivity
import com.uu.plugin.bean.PayParam
import com.uu.plugin.bean.enums.CouponState
import com.uu.plugin.bean.enums.PayType
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.CouponEntity
import com.uu.plugin.entity.PayCenterEntity
import com.uu.plugin.entity.PayResult
import com.uu.plugin.ktx.VH
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.manager.PayManager
import com.uu.plugin.utils.DevLogUtils

import java.lang.ref.WeakReference

import binding.BindingView
import databinding.CouponItemBinding
import databinding.PayCenterBinding
import databinding.PayCenterLegacyBinding
import databinding.PayTypeItemBinding

import utils.PriceUtils
import util.clickThrottle
import util.expandTouchArea
import util.gone
import util.invisible
import util.isVisible
import util.singleClick
import util.visible

import viewmodel.PayViewModel

/**
 * 支付中心
 */
class PayCenterActivity : BaseBindActivity(), View.OnClickListener {

    /**
     * Registers every result observer on the shared view model; the screen stays on the pay-center
     * view until reportResult switches it to the result view.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun initViews(view: BindingView) {
        // 默认显示支付中心
        setPayResultVisible(false)
        // 查询微信支付状态结果
        createRequest().wxQueryResult.observe(
            this@PayCenterActivity,
            { pair ->
                pair?.let {
                    DevLogUtils.debug("查询支付结果：${pair}")
                    // A true first value means the WeChat order was paid, so the order is checked
                    // and reported under the WX channel; any other value closes the screen with a
                    // failure message.
                    if (pair.first) {
                        createRequest().checkReportOrder(
                            payParam!!.cp_order_id!!,
                            PayType.WX.type,
                            false,
                            null,
                        )
                    } else {
                        failAndFinish("微信支付失败")
                    }
                }
            },
        )
        // 上报是否成功
        createRequest().reportResult.observe(
            this@PayCenterActivity,
            { pair ->
                pair?.let {
                    // The visible pay-type row means coins do not cover the amount, so the channel
                    // is the chosen payType (0 when none was bound); a hidden row means the order
                    // was paid in coins.
                    val payWayType = if (findViewById<RelativeLayout>(R.id.rl_pay_type)!!.isVisible()) {
                        payType?.type ?: 0
                    } else PayType.Coin.type
                    if (pair.first) {
                        // An is_report value of 2 is passed as the reported flag; on failure the
                        // amount is 0.0 and the flag is false, but the result view is still shown.
                        showPayResult(
                            payWayType,
                            pair.second?.report_money,
                            payParam?.cp_order_id ?: "",
                            pair.second?.is_report == 2,
                        )
                        DevLogUtils.debug("查询是否上报结果成功：${pair.second}")
                    } else {
                        showPayResult(
                            payWayType,
                            0.0,
                            payParam?.cp_order_id ?: "",
                            false,
                        )
                        DevLogUtils.debug("查询是否上报结果失败：${pair.second}")
                    }
                }
            },
        )
        // 创建支付订单
        createRequest().createOrderResult.observe(
            this@PayCenterActivity,
            { pair ->
                pair?.let {
                    // Requires both a success flag and a payway code; otherwise the server
                    // message, or a default text, is passed to failAndFinish.
                    if (pair.first && pair.second!!.payway != null) {
                        pair.second!!.payway?.run {
                            when (this) {
                                // For Allpay and WX the returned url is the payment payload, and
                                // an empty one counts as a failed order.
                                PayType.Allpay.type -> {
                                    // 是否是订单生成成功
                                    if (pair.second!!.url.isNotEmpty()) {
                                        startAliPayThread(pair.second!!.url)
                                    } else {
                                        failAndFinish("支付宝支付失败")
                                    }
                                }

                                PayType.WX.type -> {
                                    // 是否是订单生成成功
                                    if (pair.second!!.url.isNotEmpty()) {
                                        loadWechatPayUrl(pair.second!!.url)
                                    } else {
                                        failAndFinish("微信支付失败")
                                    }
                                }

                                // Coin orders need no external app, so the report check starts at
                                // once with the coupon-free cp_order_id.
                                PayType.Coin.type -> {
                                    createRequest().checkReportOrder(
                                        payParam?.cp_order_id ?: "",
                                        PayType.Coin.type,
                                        false,
                                        null,
                                    )
                                }

                                else -> {
                                    // 创建订单失败
                                    failAndFinish("创建订单失败")
                                }
                            }
                        }
                    } else {
                        failAndFinish(pair.second!!.msg ?: "创建订单失败")
                    }
                }
            },
        )
        // Only the coupon in the pair drives the display; the Boolean is not read here.
        couponSelection.observe(
            this@PayCenterActivity,
            { pair ->
                pair?.let {
                    refreshAmountDisplay(pair.second)
                }
            },
        )
        // 支付中心信息
        createRequest().payCenterResult.observe(
            this@PayCenterActivity,
            { pair ->
                // 判断是否初始化成功
                if (pair?.first == true) {
                    // Caches the loaded entity, because the pay button, the coupon popup,
                    // refreshAmountDisplay and the WeChat query all read payCenterEntity later.
                    pair.second?.let {
                        payCenterEntity = it
                        findViewById<TextView>(R.id.txv_order_amount)!!.setText("￥${PriceUtils.toAmount(it.order_amount)}")
                        val username = LoginManager.instance.currentUser.username
                        // Highlights the coin balance (ptb) in bold colour inside the account
                        // sentence, parsed as legacy HTML.
                        findViewById<TextView>(R.id.txv_coin)!!.setText(
                            Html.fromHtml(
                                "${username}账号，您当前拥有<font color='#FF5733'><b>${it.ptb}</b></font>平台币",
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        )
                        // payTypeAdapter is created in initPayTypeList; until then the safe call
                        // skips filling the channel list.
                        payTypeAdapter?.setList(it.payType)
                        if (it.coupon.isNotEmpty()) {
                            // Only the first coupon's state decides whether coupons are usable at
                            // all; when usable, each coupon in the Select state is posted as the
                            // default, so with several, the last one wins.
                            var isEnable = it.coupon[0].state.isEnable
                            if (isEnable) it.coupon.forEach { coupon ->
                                // 设置默认选中的优惠券
                                if (coupon.state == CouponState.Select) couponSelection.setValue(
                                    true to coupon,
                                )
                            }
                            setCouponEnabled(isEnable)
                        } else {
                            setCouponEnabled(false)
                        }

                        // 设置优惠券抵扣的展示, 指定对象
                        refreshAmountDisplay(couponSelection.value?.second)

                        // A ratio of 10 or more counts as no discount. For example, ratio 8,
                        // order_amount 100 and real_Yuan 80 show "折扣抵扣（8折）" and a deduction of 100
                        // − 80 = 20.
                        if (PriceUtils.toDouble(it.discount_ratio_new) >= 10) {
                            findViewById<TextView>(R.id.txv_discount_info)!!.text = "（无折扣）"
                            findViewById<TextView>(R.id.txv_discount)!!.text = "-￥0.00"
                        } else {
                            findViewById<TextView>(R.id.txv_discount_info)!!.text = "折扣抵扣（${it.discount_ratio_new}折）"
                            findViewById<TextView>(R.id.txv_discount)!!.text = "-￥${(PriceUtils.toAmount(it.order_amount) - PriceUtils.toDouble(it.real_Yuan))}"
                        }
                    }
                }
            },
        )
    }

    override fun initData() {
        // Without a parsed payParam nothing is loaded, so the screen stays empty and the pay
        // button does nothing.
        createRequest().loadPayCenter(payParam ?: return)
    }

    override fun initListeners(view: BindingView) {
        // Enlarges the close button's hit area before attaching its click handler.
        findViewById<View>(R.id.v_close)!!.expandTouchArea()
        findViewById<View>(R.id.v_close)!!.singleClick {
            finish()
        }
        // 打开优惠券列表
        findViewById<View>(R.id.txt_coupon)!!.clickThrottle(1000L) {
            // Before the load finishes payCenterEntity is null, and showCouponPopup then returns
            // without showing anything.
            showCouponPopup(it, payCenterEntity?.coupon)
        }
        // 选中积分抵扣
        findViewById<View>(R.id.layout_integral)!!.singleClick {
            val checkBox = findViewById<View>(R.id.cb_select)!!
            // Flips the coin check box, then recomputes the amounts from its new state: unchecked
            // shows the full price with the channel row, and checked recomputes coin coverage.
            checkBox.isSelected = ! checkBox.isSelected
            refreshAmountDisplay(couponSelection.value?.second, findViewById<View>(R.id.cb_select)!!.isSelected)
        }
        // 立即支付
        findViewById<TextView>(R.id.btn_pay)!!.singleClick {
            // Both the launch parameters and the loaded order are needed to create an order.
            if (payParam == null || payCenterEntity == null) return@singleClick
            // 创建支付订单
            createRequest().createOrder(
                payParam!!,
                payCenterEntity?.order_id,
                if (findViewById<RelativeLayout>(R.id.rl_pay_type)!!.isVisible()) "" else couponSelection.value?.second?.uuid
                    ?: "",
                if (findViewById<RelativeLayout>(R.id.rl_pay_type)!!.isVisible()) payType?.type.toString() else PayType.Coin.type.toString(),
                true,
                this@PayCenterActivity,
            )
        }
        // 确定后关闭页面
        findViewById<TextView>(R.id.btn_sure)!!.singleClick {
            finish()
        }
        // The channel list and the Alipay handler are created here, so they exist only after
        // initListeners has run.
        initPayTypeList()
        aliPayHandler = AliPayHandler(this@PayCenterActivity)
    }

    /**
     * Receives the Alipay result on the thread that created it; set in initListeners.
     */
    private var aliPayHandler: AliPayHandler? = null

    /**
     * Order parameters decoded from the launch extras; null when the extra is missing, empty or
     * not valid JSON.
     */
    private var payParam: PayParam? = null

    /**
     * Holds the coupon last posted by the default selection or the popup, together with a Boolean
     * flag; its observer refreshes the amounts.
     */
    private val couponSelection: MutableLiveData<Pair<Boolean, CouponEntity>> = MutableLiveData()

    // 支付中心配置信息
    private var payCenterEntity: PayCenterEntity? = null

    /**
     * Chosen external channel: the first Allpay or WX item bound becomes the default, and taps in
     * the list change it.
     */
    private var payType: PayType? = null

    /**
     * Items are PayType type codes, not PayType values.
     */
    private var payTypeAdapter: BaseQuickAdapter<Int, VH<PayTypeItemBinding>>? = null

    /**
     * createRequest returns this same lazy instance every time, so observers and requests share
     * one view model.
     */
    private val viewModel by lazy { PayViewModel() }

    override fun createRequest(): PayViewModel = viewModel

    @SuppressLint("NotifyDataSetChanged")
    private fun initPayTypeList() {
        val rv = findViewById<RecyclerView>(R.id.rv_pay_type)!!
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        // Builds the horizontal channel list; each bind draws an icon, sets a default payType and
        // marks the selected channel.
        payTypeAdapter = object : BaseQuickAdapter<Int, VH<PayTypeItemBinding>>(R.layout.item_pay_type_list) {
            override fun onCreateDefViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): VH<PayTypeItemBinding> {
                return VH(
                    PayTypeItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false,
                    ),
                )
            }

            override fun convert(
                holder: VH<PayTypeItemBinding>,
                item: Int,
            ) {
                holder.binding.run {
                    // Only the Allpay and WX codes get an icon and title; any other code keeps the
                    // layout defaults and never becomes the default.
                    when (item) {
                        PayType.Allpay.type -> {
                            imgIcon.setImageResource(PayType.Allpay.icon)
                            txtTitle.setText(PayType.Allpay.text)
                            // payType is set only while it is still null, so the first item bound
                            // becomes the default.
                            if (payType == null) {
                                payType = PayType.Allpay
                            }
                        }

                        PayType.WX.type -> {
                            imgIcon.setImageResource(PayType.WX.icon)
                            txtTitle.setText(PayType.WX.text)
                            if (payType == null) {
                                payType = PayType.WX
                            }
                        }
                    }

                    // The icon's selected state marks the current channel; a full rebind after a
                    // tap moves the mark.
                    imgIcon.isSelected = payType?.type == item
                    itemRoot.singleClick {
                        // Tapping the current channel does nothing; tapping another one switches
                        // payType and rebinds every item so only one icon stays selected.
                        if (item != payType!!.type) {
                            when (item) {
                                PayType.WX.type -> {
                                    payType = PayType.WX
                                }

                                PayType.Allpay.type -> {
                                    payType = PayType.Allpay
                                }

                                else -> {}
                            }

                            payTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        rv.adapter = payTypeAdapter
    }

    private var couponPopup: PopupWindow? = null

    private var webView: WebView? = null

    // 调起支付宝支付
    private fun startAliPayThread(payInfo: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map
        // goes back through aliPayHandler with what = 1.
        val thread = Thread {
            val alipay = PayTask(this@PayCenterActivity)
            // HTML-escaped ampersands are restored before paying; for example, "a=1&amp;b=2"
            // becomes "a=1&b=2".
            val payResultMap = alipay.payV2(payInfo.replace("amp;", ""), true)
            val msg = Message()
            msg.what = 1
            msg.obj = payResultMap
            aliPayHandler!!.sendMessage(msg)
        }
        thread.start()
    }

    // 加载微信支付的web视图
    private fun loadWechatPayUrl(url: String) {
        // 先清除视图
        findViewById<FrameLayout>(R.id.container_web)!!.removeAllViews()
        // 创建WebView并进行网页加载
        webView = WebView(this).apply {
            // A 1×1 pixel view keeps the page loading without showing it on screen.
            layoutParams = FrameLayout.LayoutParams(1, 1)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.javaScriptEnabled = true
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setSupportZoom(true)
            settings.setNeedInitialFocus(false)
            settings.setSaveFormData(false)
        }
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                try {
                    // An empty URL at page start closes the screen as a failed WeChat payment.
                    if (!TextUtils.isEmpty(url)) {
                        // Web pages on the way to the weixin scheme load without a change.
                        if (url!!.startsWith("weixin://wap/pay?")) {
                            // Hands the weixin URL to whichever app handles it; if startActivity
                            // throws, for example when no app can handle it, the catch closes the
                            // screen with a launch-failure message.
                            Intent().also {
                                it.action = Intent.ACTION_VIEW
                                it.data = Uri.parse(url)
                                startActivity(it)
                            }
                        }
                    } else {
                        failAndFinish("微信支付失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    failAndFinish("微信调起失败")
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                super.onReceivedSslError(view, handler, error)
                // Any SSL error cancels the load instead of proceeding.
                handler?.cancel()
            }
        }
        // The page starts loading before the view is added, after the container has been emptied
        // of any earlier WebView.
        webView!!.loadUrl(url)
        findViewById<FrameLayout>(R.id.container_web)!!.addView(webView)
    }

    /**
     * Recomputes the coupon, coin and total amounts and shows the channel row only when coins do
     * not cover what is left to pay.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshAmountDisplay(coupon: CouponEntity?, isCoinSelect: Boolean? = null) {
        // 传null则是联动的对象切换, 仅处理优惠券金额联动展示的UI
        // 传值则是积分抵扣选中框的状态切换
        var coinCovers = false
        // 用flag判断金额足够扣
        isCoinSelect?.let {
            // An unchecked coin box means paying the full real_Yuan by another channel: the coupon
            // entry is disabled, the coupon deduction is zeroed, the row is shown, and coverage is
            // not checked.
            if (! isCoinSelect) {
                findViewById<View>(R.id.txt_coupon)!!.isEnabled = false
                findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥${payCenterEntity!!.real_Yuan}"
                findViewById<TextView>(R.id.txv_coupon_discount)!!.text = "-￥0.00"
                findViewById<RelativeLayout>(R.id.rl_pay_type)!!.visible()
                return
            } else {
                // A checked box shows the deduction of the coupon held in couponSelection, then
                // continues to the coverage check for the given coupon.
                findViewById<TextView>(R.id.txv_coupon_discount)!!.text = "-￥${PriceUtils.toAmount(couponSelection.value?.second?.discounts_1)}"
            }
        }

        coupon ?: let {
            // Without a coupon, coins cover the order when real_Yuan ≤ ptb; for example, 30
            // against a balance of 50 covers it and shows a 30 coin deduction with a ￥0.00 total.
            coinCovers = PriceUtils.toDouble(payCenterEntity!!.real_Yuan) <= PriceUtils.toDouble(payCenterEntity!!.ptb)
            findViewById<View>(R.id.layout_integral)!!.isEnabled = coinCovers
            findViewById<View>(R.id.cb_select)!!.isSelected = coinCovers
            findViewById<View>(R.id.txt_coupon)!!.isEnabled = coinCovers
            if (coinCovers) {
                findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥${payCenterEntity!!.real_Yuan}"
                findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥0.00"
                findViewById<RelativeLayout>(R.id.rl_pay_type)!!.gone()
            } else {
                findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥0.00"
                findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥${payCenterEntity!!.real_Yuan}"
                findViewById<RelativeLayout>(R.id.rl_pay_type)!!.visible()
            }
            return
        }

        // The coupon branches below need the loaded entity; they return early when it is missing.
        payCenterEntity ?: return

        when (coupon.state) {
            CouponState.Select -> {
                findViewById<TextView>(R.id.txv_coupon_discount)!!.text = "-￥${PriceUtils.toAmount(coupon.discounts_1)}"
                // The coupon discount is taken off first; for example, real_Yuan 30, discount 5
                // and ptb 26 give 25 ≤ 26, so coins cover the rest and the channel row is hidden.
                coinCovers = (PriceUtils.toDouble(payCenterEntity!!.real_Yuan) - PriceUtils.toAmount(coupon.discounts_1)) <= PriceUtils.toDouble(payCenterEntity!!.ptb)
                findViewById<View>(R.id.layout_integral)!!.isEnabled = coinCovers
                findViewById<View>(R.id.txt_coupon)!!.isEnabled = coinCovers
                findViewById<View>(R.id.cb_select)!!.isSelected = coinCovers
                if (coinCovers) {
                    findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥${(PriceUtils.toDouble(payCenterEntity!!.real_Yuan) - PriceUtils.toAmount(coupon.discounts_1))}"
                    findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥0.00"
                    findViewById<RelativeLayout>(R.id.rl_pay_type)!!.gone()
                } else {
                    findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥0.00"
                    findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥${payCenterEntity!!.real_Yuan}"
                    findViewById<RelativeLayout>(R.id.rl_pay_type)!!.visible()
                }
            }

            // An unselected coupon uses the same coverage rule as having no coupon, with the
            // coupon deduction shown as zero.
            CouponState.NotSelect -> {
                findViewById<TextView>(R.id.txv_coupon_discount)!!.text = "-￥0.00"
                coinCovers = PriceUtils.toDouble(payCenterEntity!!.real_Yuan) <= PriceUtils.toDouble(payCenterEntity!!.ptb)
                findViewById<View>(R.id.layout_integral)!!.isEnabled = coinCovers
                findViewById<View>(R.id.cb_select)!!.isSelected = coinCovers
                findViewById<View>(R.id.txt_coupon)!!.isEnabled = coinCovers
                if (coinCovers) {
                    findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥${payCenterEntity!!.real_Yuan}"
                    findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥0.00"
                    findViewById<RelativeLayout>(R.id.rl_pay_type)!!.gone()
                } else {
                    findViewById<TextView>(R.id.txv_pay_coin)!!.text = "-￥0.00"
                    findViewById<TextView>(R.id.txv_total_quantity)!!.text = "￥${payCenterEntity!!.real_Yuan}"
                    findViewById<RelativeLayout>(R.id.rl_pay_type)!!.visible()
                }
            }
            else -> {}
        }
    }

    // 设置优惠券的UI
    private fun setCouponEnabled(isEnable: Boolean) {
        // Shows the available or none-available label, the selected coupon's discount (zero when
        // disabled), and clears the popup arrow's selected state.
        findViewById<TextView>(R.id.txv_coupon)!!.text = if (isEnable) "有可用" else "暂无可用"
        findViewById<TextView>(R.id.txv_coupon_discount)!!.text =
            if (isEnable) "-￥${PriceUtils.toAmount(couponSelection.value?.second?.discounts_1)}" else "-￥0.00"
        findViewById<View>(R.id.img_coupon)!!.isSelected = false
        findViewById<TextView>(R.id.txv_coupon)!!.isSelected = isEnable
        findViewById<View>(R.id.txt_coupon)!!.isEnabled = isEnable
    }

    // 是否显示支付结果或者支付中心界面
    private fun setPayResultVisible(isShow: Boolean) {
        // Shows the result view and hides the pay-center view with invisible, while hiding the
        // result view uses gone.
        if (isShow) {
            findViewById<TextView>(R.id.txv_title)!!.text = "支付结果"
            findViewById<ScrollView>(R.id.layout_pay_center)!!.invisible()
            findViewById<View>(R.id.layout_pay_result)!!.visible()
        } else {
            findViewById<TextView>(R.id.txv_title)!!.text = "支付中心"
            findViewById<ScrollView>(R.id.layout_pay_center)!!.visible()
            findViewById<View>(R.id.layout_pay_result)!!.gone()
        }
    }

    // 关闭页面
    private fun failAndFinish(info: String) {
        // Every failure path cancels pending requests and reports through reportError before
        // closing.
        createRequest().cancel()
        // The failure text goes to PayManager.reportError before the activity finishes.
        PayManager.instance.reportError(info)
        finish()
    }

    // 显示底部支付结果提示界面
    private fun showPayResult(payChannel: Int, reportAmount: Double?, orderNo: String, isReport: Boolean) {
        DevLogUtils.debug("显示支付结果")
        setPayResultVisible(true)
        // Reports only the channel code and order number; reportAmount and isReport are not read
        // here.
        PayManager.instance.reportPaymentChannel(payChannel, orderNo)
    }

    // 优惠券popup
    @SuppressLint("InflateParams")
    fun showCouponPopup(view: View, datas: List<CouponEntity>?) {
        // A null or empty coupon list shows no popup.
        datas ?: return
        if (datas.isEmpty()) return
        // A second tap while the popup is open only closes it.
        couponPopup?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
                return
            }
        }
        // 显示优惠券列表
        val content = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.dialog_pay_center_coupop_list, null)
        // Matches the popup's width to the anchor's measured width and drops it 4 dp below the
        // anchor.
        val width = view.measuredWidth

        couponPopup = PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The transparent background with outside-touchable and focusable set lets a tap
            // outside the popup close it.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            showAsDropDown(view, 0, SizeUtils.dp2px(4f))
            // The arrow stays selected while the popup is open; the dismiss listener clears it.
            this@PayCenterActivity.findViewById<View>(R.id.img_coupon)!!.isSelected = true
            val rv = content.findViewById<RecyclerView>(R.id.rv)!!
            rv.layoutManager = LinearLayoutManager(rv.context)

            val adapter = object : BaseQuickAdapter<CouponEntity, VH<CouponItemBinding>>(
                R.layout.item_pay_center_yhq,
            ) {
                override fun onCreateDefViewHolder(
                    parent: ViewGroup,
                    viewType: Int,
                ): VH<CouponItemBinding> {
                    return VH(
                        CouponItemBinding.inflate(
                            LayoutInflater.from(context),
                            parent,
                            false,
                        ),
                    )
                }

                @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
                override fun convert(
                    holder: VH<CouponItemBinding>,
                    item: CouponEntity,
                ) {
                    holder.binding.run {
                        val state = item.state
                        // Colours, background and tick image all come from the coupon's state, so
                        // a rebind shows any change to it.
                        itemRoot.setBackgroundResource(state.bgColor)
                        name.setTextColor(state.nameTextColor)
                        price.setTextColor(state.moneyTextColor)
                        img.setBackgroundResource(state.selectImg)

                        name.text = item.coupon_comment
                        price.text = "-￥${PriceUtils.toAmount(item.discounts_1)}"

                        itemRoot.singleClick {
                            // 优惠券不可用时不处理
                            if (! item.state.isEnable) return@singleClick
                            // A selected coupon is set to 0 and posted with the opposite of the
                            // current Boolean flag; the observer then redraws the amounts from
                            // that coupon.
                            if (item.Selected == 1) {
                                // 如果已选中(1->0)
                                item.Selected = 0
                                // 切换为不选中
                                couponSelection.setValue(
                                    ! couponSelection.value!!.first to item,
                                )
                            } else {
                                // 未选中(0->1)
                                //单选，所以需要遍历所有的，判断不可用的情况不去更改值
                                data.forEachIndexed { index, coupon ->
                                    if (coupon.state != CouponState.NotAvailable) {
                                        // Single choice: every usable coupon is cleared except the
                                        // one at the tapped position, which is set to 1 and
                                        // posted; NotAvailable coupons are left as they are.
                                        if (index == holder.position) {
                                            coupon.Selected = 1
                                            couponSelection.setValue(
                                                true to coupon,
                                            )
                                        } else {
                                            coupon.Selected = 0
                                        }
                                    }
                                }
                            }
                            // Rebinds every row so each coupon's new state shows.
                            notifyDataSetChanged()
                        }
                    }
                }
            }.apply {
                setList(datas)
            }
            rv.adapter = adapter
            // Clearing the field on dismiss lets the next tap build a fresh popup.
            setOnDismissListener {
                this@PayCenterActivity.findViewById<View>(R.id.img_coupon)!!.isSelected = false
                couponPopup = null
            }
        }
    }

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        // A missing, empty or malformed JSON extra leaves payParam null; only JsonSyntaxException
        // is caught here.
        payParam = extras?.getString(EXTRA_PAY_PARAM)?.takeIf { it.isNotEmpty() }?.let {
            try {
                Gson().fromJson<PayParam>(
                    it,
                    object : TypeToken<PayParam>() {}.type,
                )
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }

    override fun isRoundFullScreen(): Boolean = false

    /**
     * Portrait uses PayCenterBinding and any other orientation uses PayCenterLegacyBinding.
     */
    override fun createBinding(): BindingView {
        // The orientation picks the layout; both layouts must provide every id looked up with
        // findViewById in this class.
        return if (ScreenOrientation.isPortrait()) {
            PayCenterBinding.inflate(layoutInflater)
        } else {
            PayCenterLegacyBinding.inflate(layoutInflater)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the close button id is handled; other views are ignored.
            R.id.v_close -> { finish() }
        }
    }

    // 从微信支付页面返回后开始查询订单支付结果
    override fun onResume() {
        super.onResume()
        // The counters skip the first call, made when the screen first opens, so the WeChat query
        // starts on a later return, after loadWechatPayUrl has sent the user to WeChat, when
        // payType is WX; for example, resumeCount is 0 on opening and 1 on the next resume.
        if (! payQueryStarted && payType == PayType.WX && resumeCount > 0) {
            payQueryStarted = true
            DevLogUtils.debug("支付界面，开始支付订单查询")
            // 查询支付订单
            createRequest().queryPayOrder(
                PayType.WX.type.toString(),
                payCenterEntity!!.order_id,
                null,
            )
        }
        resumeCount++
    }

    override fun onPostResume() {
        super.onPostResume()
        // Same trigger as onResume with its own counter; whichever fires first sets
        // payQueryStarted and the others are skipped.
        if (! payQueryStarted && payType == PayType.WX && postResumeCount > 0) {
            payQueryStarted = true
            DevLogUtils.debug("支付界面，开始支付订单查询")
            // 查询支付订单
            createRequest().queryPayOrder(
                PayType.WX.type.toString(),
                payCenterEntity!!.order_id,
                null,
            )
        }
        postResumeCount++
    }

    /**
     * Number of onResume calls so far; only a value above zero allows the query.
     */
    private var resumeCount = 0

    /**
     * Number of onPostResume calls so far, used the same way as resumeCount.
     */
    private var postResumeCount = 0

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Only focus gains are counted; the first one is skipped like the first resume.
            if (! payQueryStarted && payType == PayType.WX && focusCount > 0) {
                payQueryStarted = true
                DevLogUtils.debug("支付界面，开始支付订单查询")
                // 查询支付订单
                createRequest().queryPayOrder(
                    PayType.WX.type.toString(),
                    payCenterEntity!!.order_id,
                    null,
                )
            }
            focusCount++
        }
    }

    /**
     * Number of focus gains so far; the query needs at least one earlier gain.
     */
    private var focusCount = 0

    // 开始微信支付订单查询
    private var payQueryStarted = false

    override fun onDestroy() {
        super.onDestroy()
        // Blanks, stops and clears the WebView, takes it off its parent before destroy, and drops
        // the field, in that order.
        webView?.let {
            // 加载空内容
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            // 停止加载
            it.stopLoading()
            // 移除视图
            it.removeAllViews()
            // 清除历史
            it.clearHistory()
            // 将WebView从父容器中移除
            (it.parent as ViewGroup).removeView(webView)
            // 销毁内核
            it.destroy()
            webView = null
        }
    }

    /**
     * Delivers the Alipay result map from the worker thread to the thread that built the handler;
     * created in initListeners.
     */
    class AliPayHandler(
        activity: PayCenterActivity,
    ) : Handler() {
        /**
         * A weak reference: if the activity has been collected, the message is dropped.
         */
        private val activityRef: WeakReference<PayCenterActivity> = WeakReference(
            activity,
        )

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityRef.get()?.let { activity ->
                when (msg.what) {
                    // what = 1 matches the message sent by startAliPayThread; the payload is the
                    // map returned by payV2.
                    1 -> {
                        @Suppress("UNCHECKED_CAST")
                        val payResult = PayResult(
                            msg.obj as Map<String?, String?>,
                        )
                        val resultInfo = payResult.getResult()
                        val resultStatus = payResult.getResultStatus()
                        val memo = payResult.getMemo()
                        DevLogUtils.debug("AliPay状态:$resultStatus")
                        DevLogUtils.debug("AliPay信息:$resultInfo")
                        DevLogUtils.debug("AliPay备注:$memo")
                        // Status "9000" leads to the report check under the Allpay channel; "6001"
                        // closes the screen as a cancelled payment, and any other status as a
                        // failed Alipay payment.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            activity.createRequest().checkReportOrder(
                                activity.payParam?.cp_order_id ?: "",
                                PayType.Allpay.type,
                                false,
                                null,
                            )
                        } else {
                            activity.failAndFinish(
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    // 取消支付
                                    "取消支付"
                                } else {
                                    "支付宝支付失败"
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Key of the launch extra that holds the PayParam JSON read in getBundleExtras.
         */
        private const val EXTRA_PAY_PARAM = "param1"
    }
}
