/*
 * Runs one payment at a time for a singleton. startPay parses the JSON parameters and clears the
 * previous order. checkAndPay then validates fields, login and the isUnderAge state before asking
 * PayHelper to create an order, with this object as the callback. onCreateOrderSuccess keeps the
 * order, sends the start report (code 2006) on a new thread, marks the allowed channels and shows
 * the pay dialog. Failures go to the host as code 2008, and the channel choice goes as code 2007.
 */
package com.uu.plugin.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.uu.plugin.bean.PayParam
import com.uu.plugin.bean.ReportPayBean
import com.uu.plugin.config.LoginMode
import com.uu.plugin.entity.CreateOrderEntity
import com.uu.plugin.gift.PayHelper
import com.uu.plugin.account.callback.CreateOrderCallback
import com.uu.plugin.account.callback.ErrorReportCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.AssetUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.ToastUtils
import kotlin.LazyThreadSafetyMode

/**
 * 支付处理
 * */
class PayManager private constructor() : CreateOrderCallback, ErrorReportCallback {

    private val payHelperLazy: PayHelper by lazy {
        PayHelper()
    }

    /**
     * Replaced by every startPay call and kept afterwards, so resumePay can re-run checkAndPay on
     * the same parameters.
     */
    private var payParam: PayParam? = null

    //当前支付订单
    private var currentOrder: CreateOrderEntity? = null

    //上报支付信息
    private val orderReports: MutableMap<String, ReportPayBean> = mutableMapOf()

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayManager() }
    }

    /**
     * 上报支付参数信息到宿主
     * */
    private fun reportPayStart(orderNo: String) {
        val report = getOrCreateReport(orderNo)
        val json = Gson().toJson(report)
        HostMessageDispatcher.instance.sendCodeWithPayload(
            2006, json
        )
    }

    /**
     * Returns the cached bean for orderNo if one exists. Otherwise it builds one from payParam and
     * currentOrder, so both payParam and its roleInfo must be non-null or the !! throws. The new
     * bean is cached under currentOrder's order_no rather than the orderNo argument. The two match
     * when called from onCreateOrderSuccess, because currentOrder is set first.
     */
    private fun getOrCreateReport(orderNo: String): ReportPayBean {
        if (orderReports.containsKey(orderNo)) {
            val reportPayBean = orderReports[orderNo]
            if (reportPayBean != null) {
                return reportPayBean
            }
        }

        val reportPayBean = ReportPayBean()
        reportPayBean.product_id = payParam!!.product_id
        reportPayBean.product_name = payParam!!.product_name
        reportPayBean.product_count = payParam!!.product_count
        reportPayBean.product_price = payParam!!.product_price
        reportPayBean.amount = payParam!!.amount
        reportPayBean.ext = payParam!!.ext
        reportPayBean.order = payParam!!.cp_order_id
        reportPayBean.sdk_order = currentOrder?.order_no
        reportPayBean.server_id = payParam!!.roleInfo!!.server_id
        reportPayBean.server_name = payParam!!.roleInfo!!.server_name
        reportPayBean.role_id = payParam!!.roleInfo!!.role_id
        reportPayBean.role_name = payParam!!.roleInfo!!.role_name
        reportPayBean.role_level = payParam!!.roleInfo!!.role_level

        // With no order number the bean is returned but not cached, so the next call builds a
        // fresh one.
        if (!TextUtils.isEmpty(reportPayBean.sdk_order)) {
            orderReports[reportPayBean.sdk_order!!] = reportPayBean
        }

        return reportPayBean
    }

    /**
     * 上报支付渠道信息到宿主
     * */
    fun reportPaymentChannel(payChannel: Int, orderNo: String) {
        val bean = getOrCreateReport(orderNo)
        bean.payChannel = payChannel
        val json = Gson().toJson(bean)
        HostMessageDispatcher.instance.sendCodeWithPayload(
            2007, json
        )
        // Dropping the entry means a later call for the same order rebuilds the bean without the
        // channel.
        orderReports.remove(orderNo)
    }

    override fun onCreateOrderSuccess(entity: CreateOrderEntity?) {
        // This failure only shows a toast and sends nothing to the host.
        if (entity == null || TextUtils.isEmpty(entity.order_no)) {
            ToastUtils.showToast("支付订单生成错误，请重新支付！")
            return
        }

        // 服务器返回的支付渠道
        if (entity.getPay_type() == null) {
            reportError("")
            return
        }
        LogUtils.debug("订单创建成功")
        // Set before the report thread starts, so the report picks up this order's number as
        // sdk_order.
        currentOrder = entity

        //上报支付信息统计
        Thread { reportPayStart(entity.order_no!!) }.start()
        // Type 1 sets isAli and type 3 sets isWx; other values are ignored. For example, [3, 7]
        // allows only isWx, while [5] sets neither and leads to the error below.
        for (type in entity.getPay_type()!!) {
            if (type == 1) {
                currentOrder!!.isAli = true
            } else if (type == 3) {
                currentOrder!!.isWx = true
            }
        }
        if (!currentOrder!!.isAli && !currentOrder!!.isWx) {
            reportError("")
        } else {
            DialogManager.instance.showPayDialog()
        }
    }

    override fun onCreateOrderError(exception: HttpException?) {
        reportError("支付订单生成错误，请重新支付")
        // Code and message are joined with no separator, so a null exception logs "nullnull".
        LogUtils.errorWithTag(
            "UUSDK-Replugin",
            exception?.code.toString() + "" + exception?.serverMessage
        )
        DevLogUtils.error(exception?.code.toString() + "" + exception?.displayMessage)
    }

    override fun onError(e: HttpException?, error: Int) {
        reportError("")
    }

    /**
     * 上报支付错误信息
     * */
    fun reportError(message: String) {
        // The message is sent as a raw string, not JSON, and is often empty.
        HostMessageDispatcher.instance.sendCodeWithPayload(
            2008, message
        )
    }

    override fun onSuccess(orderInfo: String?, orderNo: String?, channel: Int) {
        if (TextUtils.isEmpty(orderInfo)) {
            DevLogUtils.debug("支付渠道结果值为空")
            reportError("")
            return
        } else if (channel != 1 && channel != 2) {
            reportError("")
            return
        }
        DialogManager.instance.openAliPay(orderInfo, orderNo, channel)
    }

    /**
     * 实名认证未通过时上报支付失败
     * */
    fun onPayFailed(message: String) = reportError(message)

    /**
     * 实名认证通过后继续支付
     * */
    fun resumePay() = checkAndPay()

    /**
     * 当前支付订单
     * */
    fun getCurrentOrder(): CreateOrderEntity? = this.currentOrder

    /**
     * 发起支付
     * */
    fun startPay(param: String?) {
        // Rapid repeat calls are dropped silently, with no error report.
        if (AssetUtils.isFastClick()) {
            return
        }

        if (TextUtils.isEmpty(param)) {
            reportError("支付失败，参数不能为空")
            return
        }
        // Malformed JSON leaves no pay parameters, which checkAndPay reports as a failure.
        payParam = try { Gson().fromJson(param, object : TypeToken<PayParam>() {}.type) } catch (e: JsonSyntaxException) { null }
        // Clearing the order keeps a previous order's number out of new reports.
        this.currentOrder = null
        checkAndPay()
    }

    /**
     * 检查参数合理性并决策支付方式
     * */
    fun checkAndPay() {
        //参数检查
        if (payParam == null) {
            // The checks run in order and only the first failure is reported. For example, an
            // amount of 0 with a valid order id reports only the amount message.
            reportError("支付失败，参数不能为空")
            return
        } else if (TextUtils.isEmpty(payParam!!.cp_order_id)) {
            reportError("")
            return
        } else if (TextUtils.isEmpty(payParam!!.product_name)) {
            reportError("")
            return
        } else if (payParam!!.amount <= 0) {
            reportError("支付失败，支付金额必须大于0")
            return
        } else if (payParam!!.roleInfo == null) {
            reportError("支付失败，角色信息不能为空")
            return
        }

        //检查登录态
        if (!LoginManager.instance.isLoggedIn) {
            ToastUtils.showToast("您的登录已过期，请重新登录！")
            // Starts a switch-account login and also reports the payment as failed, so the payment
            // is not resumed automatically.
            LoginManager.instance.startLogin(LoginMode.SwitchAccountLogin)
            reportError("")
            return
        }

        //检查防沉迷状态
        val timerManager = UnderAgeTimerManager.instance
        // When isUnderAge() returns false, the verification dialog is shown and nothing is
        // reported. Payment continues only if resumePay or onPayFailed is called later.
        if (!timerManager.isUnderAge()) {
            ToastUtils.showToast("")
            DialogManager.instance.showRealNameVerify(10004)
            return
        }

        //创建订单
        getPayHelper().createOrder(payParam!!, this)
    }

    /**
     * 支付流程关联类
     * */
    fun getPayHelper(): PayHelper {
        // The helper is created on first use and then reused for every order.
        return payHelperLazy
    }
}
