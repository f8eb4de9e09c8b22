/*
 * Shows the user agreement (type 1) or privacy policy (type 2) page in an immersive, cancelable
 * BaseDialog. initViews configures the WebView, and initData loads the URL for the type from
 * AppConfig's network config. The dismiss listener set in initListeners blanks, detaches and
 * destroys the WebView. Any other type gives an empty title and loads nothing.
 */
package com.uu.plugin.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation

/**
 * 协议Dialog
 *
 * @param type 协议类型 1:用户协议 2:隐私协议
 */
class AgreementWebDialog(context: Context, private var type: Int)
: BaseDialog(context) {

    private var webView: WebView? = null

    /**
     * Reverses the non-cancelable default set by the BaseDialog constructor, which runs first.
     */
    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun getLayoutId(): Int = R.layout.dialog_webview

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        webView = findViewById<WebView>(R.id.webview)!!.apply {
            // 滚动条
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.javaScriptEnabled = true
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setSupportZoom(true)
            settings.setNeedInitialFocus(false)
            // 关闭密码保存
            settings.savePassword = false
            settings.saveFormData = false
            // Fixes text scaling at 100 percent, whatever the system font scale is.
            settings.textZoom = 100
        }
    }

    override fun initListeners() {
        setOnDismissListener {
            webView?.let { webView ->
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                webView.clearHistory()
                (webView.parent as ViewGroup).removeView(webView)
                // destroy() runs after the view is removed from its parent. The field is then
                // nulled so later dismissals and initData skip it.
                webView.destroy()
            }
            webView = null
        }
    }

    override fun initData() {
        // Returns early when the view was not found or has already been destroyed.
        webView ?: return
        val url = when (type) {
            1 -> AppConfig.extraConfig!!.netConfig?.user_agreement_url
            2 -> AppConfig.extraConfig!!.netConfig?.privacy_policy_url
            else -> return
        }
        webView?.loadUrl(url!!)
    }

    override fun isImmersive(): Boolean = true
    override fun getDialogWidth(): Int = 0
    /**
     * The chosen screen dimension minus 50dp in pixels. For example, 1080 px at density 3 gives
     * 1080 - 150 = 930. Width 0 takes BaseDialog's default width.
     */
    override fun getDialogHeight(): Int {
        val usableHeight: Int = if (ScreenOrientation.getOrientation() == ScreenOrientation.Portrait
            || ScreenOrientation.getOrientation() == ScreenOrientation.SensorPortrait) {
            ScreenUtils.getScreenWidth()
        } else {
            ScreenUtils.getScreenHeight()
        }
        return usableHeight - SizeUtils.dp2px(50F)
    }

    /**
     * Hides the back button, leaving the close button and outside touch as ways to dismiss.
     */
    override fun getShowBackButton(): Boolean = false
    override fun getDialogTitle(): String {
        return when (type) {
            1 -> "用户协议"
            2 -> "隐私协议"
            else -> ""
        }
    }
}
