/*
 * Runs one payment for the order passed in the launch extras and picks the path by channelType.
 * For channel 1, the order string goes to the Alipay SDK's PayTask on a background thread. The
 * result map comes back through PayResultHandler on the main thread, which reports to PayManager
 * and closes the screen. For channel 2, the value is loaded as a URL in a WebView, which hands
 * weixin pay links to an external app. On later resumes the screen asks PayManager's helper to
 * query the order, and orderQueryResult reports and closes. Any other channel value starts
 * nothing.
 */
package com.uu.plugin.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.bean.request.OrderQueryListener;
import com.uu.plugin.flow.PayManager;
import com.uu.plugin.entity.PayResult;
import com.uu.plugin.utils.ErrorReporter;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝支付调用
 */

public class AliPayActivity extends BaseActivity implements OrderQueryListener {
    private WebView webView;
    private String orderNum = "";
    private int channelType = 0; //具体支付渠道
    private PayResultHandler payHandler;
    /**
     * The first resume is the screen's own start, so the channel 2 order query runs only from the
     * second resume on.
     */
    private int resumeCount = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        // Without extras, orderNum stays empty and channelType stays 0, so initView starts no
        // payment.
        if (extras != null) {
            orderNum = extras.getString("orderNum");
            channelType = extras.getInt("channelType");
        }
        ErrorReporter.log("支付界面，支付渠道type：" + channelType + "---->支付渠道信息：" + orderNum);
    }

    @Override
    protected boolean isRoundFullScreen() {
        return false;
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initData() {

    }


    /**
     * 调用支付宝支付
     */
    private void startPayThread(final String payInfo) {
        // payV2 blocks until the payment ends, so it runs on its own thread. Its result comes back
        // through payHandler, which must exist before this thread starts.
        Runnable payRunnable = () -> runPayTask(payInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void runPayTask(String payInfo) {
        //去掉订单信息中的"amp;"
        String content = payInfo.replace("amp;", "");
        PayTask alipay = new PayTask(AliPayActivity.this);
        Map<String, String> result = alipay.payV2(content, true);

        // what = 1 is the only value PayResultHandler acts on.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    @Override
    protected void initView() {
        if (channelType == 1) {
            // Created before the thread starts, because runPayTask posts its result to it.
            payHandler = new PayResultHandler(this);
            startPayThread(orderNum);
        } else if (channelType == 2) {
            webView = findViewById(R.id.webview);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            //支持js
            webView.getSettings().setJavaScriptEnabled(true);
            // 允许js自动打开窗口
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // 是否支持放大、缩小
            webView.getSettings().setSupportZoom(true);
            // 不需要初始焦点
            webView.getSettings().setNeedInitialFocus(false);
            //默认屏蔽SaveForm表单
            webView.getSettings().setSaveFormData(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        //如果调起微信，则调用拨起APP
                        if (url.startsWith("weixin://wap/pay?")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PayManager.getInstance().sendPayError("微信调起失败");
                        finish();
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });
            // For channel 2, orderNum holds the page URL rather than an order string.
            webView.loadUrl(orderNum);
        }
    }

    /**
     * Static, with a weak reference, so a pending message does not keep a finished activity alive;
     * a message that arrives after the activity is gone is dropped.
     */
    private static class PayResultHandler extends Handler {
        private WeakReference<AliPayActivity> activityRef;

        public PayResultHandler(AliPayActivity activity) {
            activityRef = new WeakReference<AliPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AliPayActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resultDesc = payResult.getMemo();
                    ErrorReporter.log("AliPay状态:" + resultStatus);
                    ErrorReporter.log("AliPay信息:" + resultInfo);
                    ErrorReporter.log("AliPay备注:" + resultDesc);
                    // 判断resultStatus 为9000则代表支付成功
                    switch (resultStatus) {
                        case "9000":
                            PayManager.getInstance().setPayChannel(101);
                            break;
                        case "6001":
                            PayManager.getInstance().sendPayError("取消支付");
                            break;
                        default:
                            PayManager.getInstance().sendPayError("支付宝支付失败");
                            break;
                    }
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only channel 2 creates the WebView. It is blanked, stopped and detached from its parent
        // before destroy.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (channelType == 2 && resumeCount > 0) {
            ErrorReporter.log("支付界面，开始支付订单查询");
            PayManager.getInstance().getPayHelper().queryOrder("3", this);
        }
        resumeCount++;
    }

    @Override
    public void orderQueryResult(boolean result) {
        // Success sets a pay channel value in PayManager and failure reports the WeChat failure;
        // either way the screen closes.
        if (result) {
            PayManager.getInstance().setPayChannel(100);
        } else {
            PayManager.getInstance().sendPayError("微信支付失败");
        }
        finish();
    }

}
