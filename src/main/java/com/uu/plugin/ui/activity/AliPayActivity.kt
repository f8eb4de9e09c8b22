package com.uu.plugin.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alipay.sdk.app.PayTask
import com.uu.plugin.R
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.bean.enums.PayType
import com.uu.plugin.bean.request.OrderQueryListener
import com.uu.plugin.entity.PayResult
import com.uu.plugin.manager.PayManager
import com.uu.plugin.utils.DevLogUtils

import java.lang.ref.WeakReference

class AliPayActivity : BaseActivity(), OrderQueryListener {
    /**
     * Holds either the Alipay order string or the page URL to load, depending on channelType.
     */
    private var orderInfo: String? = ""
    private var orderNo: String? = ""
    /**
     * If the extra is missing this stays 0, and initView then starts neither payment path.
     */
    private var channelType = 0 //2是微信支付 1 是支付宝
    private var webView: WebView? = null
    /**
     * Set only on the Alipay path, before startAliPay runs; the worker thread's handler!! depends
     * on that order.
     */
    private var handler: PayHandler? = null


    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread in initView. The activity is held weakly, so a pay thread that ends late does not
     * keep a closed activity alive; if it is gone, the message is dropped.
     */
    private class PayHandler(aliPayActivity: AliPayActivity) : Handler() {
        private val activityRef: WeakReference<AliPayActivity>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: AliPayActivity? = activityRef.get()
            if (activity != null) {
                when (msg.what) {
                    // 1 is the only message startAliPay sends; any other what value is ignored.
                    1 -> {

                        @Suppress("UNCHECKED_CAST")
                        val map = msg.obj as Map<String?, String?>
                        val result = PayResult(map)
                        val resultInfo = result.getResult()
                        val resultStatus = result.getResultStatus()
                        val memo = result.getMemo()
                        DevLogUtils.debug("AliPay状态:$resultStatus")
                        DevLogUtils.debug("AliPay信息:$resultInfo")
                        DevLogUtils.debug("AliPay备注:$memo")

                        // "9000" reports channel 101 with the order number, "6001" reports a
                        // cancellation error, and any other status, including an empty one,
                        // reports a generic failure; every branch then finishes the activity.
                        when (resultStatus) {
                            "9000" -> {
                                // A null orderNo becomes the text "null" here, because toString on
                                // a nullable String gives that.
                                PayManager.instance.reportPaymentChannel(101, activity.getOrderNo().toString())
                            }
                            "6001" -> {
                                PayManager.instance.reportError("取消支付")
                            }
                            else -> {
                                PayManager.instance.reportError("支付宝支付失败")
                            }
                        }
                        activity.finish()
                    }
                    else -> {
                    }
                }
            }
        }

        init {
            activityRef = WeakReference(aliPayActivity)
        }
    }

    fun getOrderNo(): String? {
        return orderNo
    }

    private fun startAliPay(orderStr: String?) {
        val payRunnable = Runnable {
            // Strips every "amp;", so an escaped "a=1&amp;b=2" becomes "a=1&b=2"; orderStr must
            // not be null.
            val url: String = orderStr!!.replace("amp;", "")
            val alipay = PayTask(this@AliPayActivity)
            // payV2 blocks until the Alipay flow ends, which is why it runs off the main thread.
            val result = alipay.payV2(url, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler!!.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        if (null != extras) {
            // The "orderNum" extra fills orderInfo and "orderNo" fills orderNo, so a caller must
            // send both keys.
            orderInfo = extras.getString("orderNum")
            orderNo = extras.getString("orderNo")
            channelType = extras.getInt("channelType")
        }
        DevLogUtils.debug("支付界面，支付渠道type：$channelType" + "---->支付渠道信息：$orderInfo")
    }

    override fun getRootView(): Int {
        return R.layout.activity_pay
    }

    override fun initData() {
        //页面初始化数据
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        if (channelType == 1) { //支付宝
            handler = PayHandler(this)
            startAliPay(orderInfo)
        } else if (channelType == 2) { //微信
            webView = findViewById(R.id.webview)
            webView!!.isVerticalScrollBarEnabled = false
            webView!!.isHorizontalScrollBarEnabled = false
            val settings = webView!!.settings
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportZoom(true)
            settings.setNeedInitialFocus(false)
            settings.saveFormData = false
            webView!!.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    try {
                        if (TextUtils.isEmpty(url)) {
                            PayManager.instance.reportError("微信支付失败")
                        } else {
                            // Only URLs with this prefix leave the WebView, and other pages keep
                            // loading in it; if no app can open the intent, startActivity throws
                            // and the catch reports the error and closes.
                            if (url!!.startsWith("weixin://wap/pay?")) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(url)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        PayManager.instance.reportError("微信调起失败")
                        finish()
                    }
                    super.onPageStarted(view, url, favicon)
                }
            }

            // orderInfo must be non-null here, or loadUrl is never reached.
            webView!!.loadUrl(orderInfo!!)


        }
    }

    override fun isRoundFullScreen(): Boolean {
        return false
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only the WeChat path creates webView, so the Alipay path skips this cleanup.
        webView?.let {
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.stopLoading()
            it.removeAllViews()
            it.clearHistory()
            it.parent?.run {
                (this as ViewGroup).removeView(it)
                it.destroy()
                webView = null
            }?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")

        }
    }

    /**
     * 计数器
     */
    private var resumeCount = 0
    /**
     * The first resume comes right after creation, before any payment app has opened, so
     * resumeCount 0 skips the query. Each later resume, such as returning from WeChat, queries
     * again, and orderNo must be non-null then.
     */
    override fun onResume() {
        super.onResume()
        if (channelType == 2 && resumeCount > 0) {  //微信
            DevLogUtils.debug("支付界面，开始支付订单查询")
            PayManager.instance.getPayHelper().queryOrder(PayType.WX.type.toString(), orderNo!!, this)
        }
        resumeCount ++
    }

    /**
     * The success report uses the orderNo passed back by the query, not the field, and either
     * outcome closes the screen.
     */
    override fun orderQueryResult(isSuccess: Boolean, orderNo: String?) {
        if (isSuccess) {
            PayManager.instance.reportPaymentChannel(100, orderNo!!)
        } else {
            PayManager.instance.reportError("微信支付失败")
        }
        finish()
    }
}
