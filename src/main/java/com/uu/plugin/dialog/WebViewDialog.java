/*
 * Shows a web page in a dialog, picking its URL and title from pageType. Type 1 loads AppConfig's
 * user agreement URL and type 2 its privacy policy URL; any other value loads nothing and has a
 * null title. initViews configures the WebView, initData loads the page, and the dismiss listener
 * set in initListeners tears the WebView down.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenOrientation;

public class WebViewDialog extends BaseDialog {

    private WebView webView;
    private int pageType = 1;

    public WebViewDialog(Context context, int pageType) {
        super(context, null);
        this.pageType = pageType;
        // Both back and a tap outside the dialog close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // JavaScript is on and may open windows. Saved passwords and form data are off, and text
        // zoom is fixed at 100 so the system font scale does not resize the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setTextZoom(100);
    }

    @Override
    public void initListeners() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Order matters. The page is blanked and its history cleared, and the view is
                // detached from its parent before destroy. The field is then nulled, so a second
                // dismiss skips this block.
                if (webView != null) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    @Override
    public void initData() {
        switch (pageType) {
            case 1:
                webView.loadUrl(AppConfig.extraConfig.getNetConfig().getUser_agreement_url());
                break;

            case 2:
                webView.loadUrl(AppConfig.extraConfig.getNetConfig().getPrivacy_policy_url());
                break;
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        // Portrait and sensor-portrait use the screen width, and other orientations the screen
        // height, minus 50dp. Example: a portrait width of 1080px at density 3 gives 1080 - 150 =
        // 930px.
        return (ScreenOrientation.Companion.getOrientation() == ScreenOrientation.Portrait || ScreenOrientation.Companion.getOrientation() == ScreenOrientation.SensorPortrait
                ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) - SizeUtils.dp2px(50);
    }

    @Override
    public String getDialogTitle() {
        switch (pageType) {
            case 1:
                return "用户协议";

            case 2:
                return "隐私协议";
        }
        return null;
    }

    @Override
    public boolean getShowBackButton() {
        return false;
    }
}
