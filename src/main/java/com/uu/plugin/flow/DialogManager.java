/*
 * Singleton that holds the context used to build plugin dialogs and launch plugin activities, set
 * through setContext. Most show methods return when no context is stored, and they call show only
 * while that stored context is an unfinished Activity. Otherwise the dialog is built but never
 * displayed. Two dialogs are kept across calls: the tip dialog, used for progress and retry text,
 * and the top auto-login dialog, which later calls can refresh, switch to retry, or dismiss.
 */
package com.uu.plugin.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.blankj.utilcode.util.SizeUtils;
import com.uu.plugin.callback.DialogCallback;
import com.uu.plugin.dialog.AutoLoginDialog;
import com.uu.plugin.dialog.AuxActionDialog;
import com.uu.plugin.dialog.BindAliDialog;
import com.uu.plugin.dialog.BindRoleDialog;
import com.uu.plugin.dialog.CodeLoginDialog;
import com.uu.plugin.dialog.ForgetPasswordDialog;
import com.uu.plugin.dialog.LoginDialog;
import com.uu.plugin.dialog.LoginTipDialog;
import com.uu.plugin.dialog.PayDialog;
import com.uu.plugin.dialog.RegSuccessDialog;
import com.uu.plugin.dialog.RegisterDialog;
import com.uu.plugin.dialog.TipDialog;
import com.uu.plugin.dialog.WebViewDialog;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.ui.activity.ActionActivity;
import com.uu.plugin.ui.activity.AliPayActivity;
import com.uu.plugin.ui.activity.BindPhoneActivity;
import com.uu.plugin.ui.activity.ChangePsdActivity;
import com.uu.plugin.ui.activity.RealNameActivity;
import com.uu.plugin.ui.activity.UserInfoActivity;

public class DialogManager {
    private static DialogManager instance = null;

    /**
     * Set only by setContext. The open and launch methods pass it to PluginLauncher without a null
     * check.
     */
    private Context context;

    private AutoLoginDialog topDialog;
    private TipDialog tipDialog;

    /**
     * Applied to the register, forgot-password and code-login dialogs, both through setCancelable
     * and as close-button visibility. It is false by default.
     */
    public boolean cancelable = false;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }

        return instance;
    }

    // 只检查已保存的 context，参数不参与判断
    private boolean isActivityAlive(Context context) {
        if (this.context == null) {
            return false;
        }

        if (!(this.context instanceof Activity)) {
            return false;
        }

        if (((Activity) this.context).isFinishing()) {
            return false;
        }

        return true;
    }

    /**
     * At most one tip shows at a time: a call made while a tip is showing is dropped, along with
     * its text and callback. The dialog is built from the passed context, but whether it shows
     * depends on the stored one. A delay above 0 is in milliseconds and schedules automatic
     * dismissal; a delay of 0 leaves the tip up until dismissTip is called.
     */
    public void showTip(String text, int delay, Context context, DialogCallback callback) {
        if (context == null) {
            return;
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        } else if (!context.getClass().getSimpleName().equals(this.context)){
            tipDialog = new TipDialog(context);
        }

        tipDialog.setMessage(text);
        tipDialog.setCallback(callback);

        if (isActivityAlive(context)) {
            tipDialog.show();

            if (delay > 0) {
                // Handler() binds to the caller's looper, so showTip must run on a thread with
                // one.
                // The tip shown now is the one dismissed, so a later tip stays.
                TipDialog shown = tipDialog;
                new Handler().postDelayed(() -> {
                    dismissTip2(shown);
                }, delay);
            }
        }
    }

    /**
     * Only a showing tip is updated; otherwise the text is dropped and not kept for the next tip.
     */
    public void updateTipText(String text) {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.updateText(text);
        }
    }

    public void showRegisterDialog(String account, String password) {
        if (context == null) {
            return;
        }

        RegisterDialog registerDialog = new RegisterDialog(context, account, password);
        // setCancelable(true) lets the back key close the dialog, but BaseDialog's
        // canceled-on-touch-outside setting stays false, so outside touches still do nothing.
        registerDialog.setCancelable(cancelable);

        if (isActivityAlive(context)) {
            registerDialog.show();

            // The close button is looked up in the dialog's onCreate, which runs during show. If
            // setCloseVisible were called before show, closeButton would still be null and the
            // call would have no effect.
            registerDialog.setCloseVisible(cancelable);
        }
    }

    public void showForgetPasswordDialog() {
        if (context == null) {
            return;
        }

        ForgetPasswordDialog forgotPasswordDialog = new ForgetPasswordDialog(context);
        forgotPasswordDialog.setCancelable(cancelable);

        if (isActivityAlive(context)) {
            forgotPasswordDialog.show();

            forgotPasswordDialog.setCloseVisible(cancelable);
        }
    }

    public void showPayDialog() {
        if (context == null) {
            return;
        }

        PayDialog payDialog = new PayDialog(context);

        if (isActivityAlive(context)) {
            payDialog.show();
        }
    }

    public void showNoticeDialog(int noticeAlias) {
        if (context == null) {
            return;
        }

        WebViewDialog webViewDialog = new WebViewDialog(context, noticeAlias);

        if (isActivityAlive(context)) {
            webViewDialog.show();
        }
    }

    public void showLoginTipDialog() {
        if (context == null) {
            return;
        }

        LoginTipDialog loginTipDialog = new LoginTipDialog(context);

        if (isActivityAlive(context)) {
            loginTipDialog.show();
        }
    }

    public void showCodeLoginDialog() {
        if (context == null) {
            return;
        }

        CodeLoginDialog codeLoginDialog = new CodeLoginDialog(context);
        codeLoginDialog.setCancelable(cancelable);

        if (isActivityAlive(context)) {
            codeLoginDialog.show();
            codeLoginDialog.setCloseVisible(cancelable);
        }
    }

    public void showUserInfoDialog(LoginUserInfoEntity userInfoEntity) {
        if (context == null) {
            return;
        }

        RegSuccessDialog userInfoDialog = new RegSuccessDialog(context, userInfoEntity);

        if (isActivityAlive(context)) {
            userInfoDialog.show();
        }
    }

    /**
     * These launchers forward the stored context as is, without the isActivityAlive check used by
     * the dialog methods.
     */
    public void openUserInfo() {
        PluginLauncher.startPluginActivity(context, UserInfoActivity.class);
    }

    public void openActionPage() {
        PluginLauncher.startPluginActivity(context, ActionActivity.class);
    }

    public void openBindPhone() {
        PluginLauncher.startPluginActivity(context, BindPhoneActivity.class);
    }

    public void openChangePassword() {
        PluginLauncher.startPluginActivity(context, ChangePsdActivity.class);
    }

    /**
     * The bundle keys here and in launchAliPay must match what RealNameActivity and AliPayActivity
     * read. Note that orderType travels under the key channelType.
     */
    public void launchRealName(int entranceClass) {
        Bundle bundle = new Bundle();
        bundle.putInt("EntranceClass", entranceClass);

        PluginLauncher.startPluginActivityWithExtras(context, RealNameActivity.class, bundle);
    }

    public void launchAliPay(String orderNum, int orderType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNum", orderNum);
        bundle.putInt("channelType", orderType);

        PluginLauncher.startPluginActivityWithExtras(context, AliPayActivity.class, bundle);
    }

    /**
     * These three dialogs are built on the passed ActionActivity instead of the stored context,
     * and they show without the alive check.
     */
    public void showActionDialog(ActionActivity actionActivity) {
        if (actionActivity == null) {
            return;
        }

        BindAliDialog bindAliDialog = new BindAliDialog(actionActivity);
        bindAliDialog.show();
    }

    public void showActionDialogWithType(ActionActivity actionActivity, int action) {
        if (actionActivity == null) {
            return;
        }

        BindRoleDialog bindRoleDialog = new BindRoleDialog(actionActivity, action);
        bindRoleDialog.show();
    }

    public void showAuxActionDialog(ActionActivity actionActivity) {
        if (actionActivity == null) {
            return;
        }

        AuxActionDialog auxActionDialog = new AuxActionDialog(actionActivity);
        auxActionDialog.show();
    }
    
    /**
     * isCancelled is set only when the top dialog was actually showing. The login dialog opens on
     * page 10001 in every case.
     */
    public void onLogoutDialog() {
        if (topDialog != null) {
            if (topDialog.isShowing()) {
                LoginManager.getInstance().isCancelled = true;
                topDialog.dismiss();
            }
        }

        showLoginDialog(10001);
    }

    public void showTopDialog() {
        if (context == null) {
            return;
        }

        // Each call replaces topDialog, so refresh and dismiss calls act only on the newest one.
        topDialog = new AutoLoginDialog(context);

        if (isActivityAlive(context)) {
            topDialog.show();
            topDialog.getWindow().setGravity(Gravity.TOP);

            WindowManager.LayoutParams attr = topDialog.getWindow().getAttributes();
            // Offsets the top-anchored dialog by 50dp; for example, at density 3.0 that is 150px
            // below the top edge.
            attr.y = SizeUtils.dp2px(50.0F);

            topDialog.getWindow().setAttributes(attr);
        }
    }

    public void refreshTopDialog() {
        if (topDialog != null) {
            if (topDialog.isShowing()) {
                topDialog.showFetching();
            }
        }
    }

    /**
     * Returns true only if a showing top dialog was dismissed. When fetching is true, the dialog
     * switches to retry and stays open, so the result is false.
     */
    public boolean dismissCurrentDialog(boolean fetching) {
        boolean dismissed = false;

        if (topDialog != null) {
            if (topDialog.isShowing()) {
                if (fetching) {
                    topDialog.showRetry();
                } else {
                    topDialog.dismiss();

                    dismissed = true;
                }
            }
        }

        return dismissed;
    }

    public void showTipOnActivity(String text, Activity activity) {
        showTip(text, 0, activity, null);
    }

    /**
     * Uses the stored context, so setContext must run first. With a delay of 0, the tip stays
     * until it is dismissed.
     */
    public void showTipWithCallback(String text, DialogCallback callback) {
        showTip(text, 0, this.context, callback);
    }

    public void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Acts only on the dialog captured when the delay was scheduled, and only if it is still
     * showing. If dismissTip already closed it, there is nothing left to do here.
     */
    private void dismissTip2(TipDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showLoginDialog(int page) {
        if (context == null) {
            return;
        }

        LoginDialog loginDialog = new LoginDialog(context, page);

        if (isActivityAlive(context)) {
            loginDialog.show();
        }
    }
}
