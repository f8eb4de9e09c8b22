/*
 * Shows either the user agreement or the privacy policy page in a WebView inside a BaseDialog that
 * can be cancelled by tapping outside. The type passed at construction selects both the title and
 * the address loaded. initViews configures the WebView, initData then loads the address from
 * AppConfig, and the dismiss listener loads a blank page, detaches the WebView and destroys it.
 * The height comes from the screen size and current orientation, not from the type.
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

public class AgreementDialog extends BaseDialog {

    //类型 1-用户协议 2-隐私政策
    private int agreementType = 1;
    /**
     * Assigned in initViews and set to null on dismiss. It is therefore null before the dialog is
     * created and after the first dismissal.
     */
    private WebView webView;

    /**
     * The base constructor calls getDialogHeight before agreementType is set, so the size must not
     * depend on the type.
     */
    public AgreementDialog(Context context, int agreementType) {
        super(context, null);
        this.agreementType = agreementType;
        // This runs after the base constructor's setCancelableAndOutside(false), so it turns
        // cancelling back on for this dialog only.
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
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        // Stops the WebView from storing passwords or form input typed into the agreement pages.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // Fixes text zoom at 100 percent, so page text is not enlarged or shrunk by the WebView's
        // text scaling.
        webView.getSettings().setTextZoom(100);
    }

    @Override
    public void initListeners() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    // The order matters: load a blank page and clear history, then remove the view
                    // from its parent, and only then destroy it. Nulling the field afterwards
                    // means a later dismiss skips all of this.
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
        // initViews has already assigned webView, because BaseDialog.onCreate calls initViews before
        // initData.
        switch (agreementType) {
            // Type 1 loads the user agreement and type 2 the privacy policy; any other value loads
            // nothing and leaves the WebView blank.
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
        int screenHeight;
        // In Portrait or SensorPortrait the screen width is used, otherwise the screen height. 50
        // dp is then subtracted; for example, 1080 px at density 3 gives 1080 − 150 = 930 px.
        if (ScreenOrientation.Companion.getOrientation() == ScreenOrientation.Portrait || ScreenOrientation.Companion.getOrientation() == ScreenOrientation.SensorPortrait) {
            screenHeight = ScreenUtils.getScreenWidth();
        } else {
            screenHeight = ScreenUtils.getScreenHeight();
        }
        return screenHeight - SizeUtils.dp2px(50);
    }

    @Override
    public String getDialogTitle() {
        // Any type other than 1 or 2 gets a null title.
        switch (agreementType) {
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
