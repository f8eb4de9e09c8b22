/*
 * Lazily created singleton that builds the plugin's dialogs and launches its activities against a
 * context stored by setContext. Most show methods return quietly when that context is null, and
 * they only call show() when the context is an Activity that is not finishing; the dialogs built
 * on an ActionActivity skip that check. Two dialogs persist in fields: a loading dialog that
 * showWaiting, updateWaitingText and dismissWaiting share, and a top-anchored BaseDialog that
 * showTopDialog creates and that dismissTopDialog, hideTopDialog and logout act on. SdkInitializer
 * drives the loading dialog during init by calling showWaitingWithListener, then updateWaitingText
 * or dismissWaiting.
 */
package com.uu.plugin.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.blankj.utilcode.util.SizeUtils;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.dialog.AgreementDialog;
import com.uu.plugin.dialog.AlipayBindDialog;
import com.uu.plugin.dialog.CodeLoginDialog;
import com.uu.plugin.dialog.DeveloperDialog;
import com.uu.plugin.dialog.ForgetPasswordDialog;
import com.uu.plugin.dialog.GiftBindRoleDialog;
import com.uu.plugin.dialog.GiftTransferDialog;
import com.uu.plugin.dialog.LoadingDialog;
import com.uu.plugin.dialog.LoginDialog;
import com.uu.plugin.dialog.PayDialog;
import com.uu.plugin.dialog.RegisterDialog;
import com.uu.plugin.dialog.RegisterSuccessDialog;
import com.uu.plugin.dialog.UnderAgeExitDialog;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.ui.activity.ActionActivity;
import com.uu.plugin.ui.activity.AliPayActivity;
import com.uu.plugin.ui.activity.BindPhoneActivity;
import com.uu.plugin.ui.activity.ChangePsdActivity;
import com.uu.plugin.ui.activity.RealNameActivity;
import com.uu.plugin.ui.activity.UserInfoActivity;
import com.uu.plugin.callback.DialogCallback;

/**
 * 弹窗管理器
 * 统一管理所有弹窗
 */
public class DialogManager {

    /**
     * Stays null until setContext is called, and until then every show method that reads it
     * returns without showing anything.
     */
    private Context context;
    /**
     * Set only by showTopDialog, and each call replaces it; it is not reset to null when the
     * dialog is dismissed.
     */
    private BaseDialog topDialog;
    /**
     * Null until the first showWaiting with a non-null context; after that it is kept and reused,
     * and dismissWaiting hides it without clearing the field.
     */
    private LoadingDialog waitingDialog;
    private static DialogManager instance;
    /**
     * Applied to the register, forget-password and code-login dialogs as cancelability and as close-button
     * visibility.
     */
    public boolean cancelable = false;

    /**
     * The instance is created on first use, and the null check is repeated inside the class lock
     * so that two threads passing the outer check together do not both construct one.
     */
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

    /**
     * 判断 Activity 是否有效（未结束）
     */
    private boolean isActivityAlive(Context ctx) {
        // Only an Activity qualifies: an application or service Context returns false, so a dialog
        // built on one is created but never shown.
        return ctx != null && ctx instanceof Activity && !((Activity) ctx).isFinishing();
    }

    /**
     * Runs from the Handler that showWaiting posts; it reads the field when it fires, not when it
     * was posted, so it dismisses whichever loading dialog is current at that moment.
     */
    private void dismissWaitingDelayed() {
        waitingDialog.dismiss();
    }

    /**
     * 显示登录页面
     */
    public void showLoginDialog(int loginType) {
        if (context == null) {
            return;
        }
        // The dialog is constructed even when the activity is finishing and is then simply not
        // shown; loginType is passed to it unchanged.
        LoginDialog dialog = new LoginDialog(context, loginType);
        if (isActivityAlive(context)) {
            dialog.show();
        }
    }

    /**
     * 设置上下文
     */
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * 显示注册成功
     */
    public void showRegisterSuccess(LoginUserInfoEntity userInfo) {
        if (context == null) {
            return;
        }
        RegisterSuccessDialog dialog = new RegisterSuccessDialog(context, userInfo);
        if (isActivityAlive(context)) {
            dialog.show();
        }
    }

    public void showActionDialog(ActionActivity activity) {
        if (activity == null) {
            return;
        }
        // Built on the given ActionActivity instead of the stored context, and shown without the
        // isActivityAlive check that the other show methods use.
        AlipayBindDialog dialog = new AlipayBindDialog(activity);
        dialog.show();
    }

    public void showActionDialogWithCode(ActionActivity activity, int mode) {
        if (activity == null) {
            return;
        }
        GiftBindRoleDialog dialog = new GiftBindRoleDialog(activity, mode);
        dialog.show();
    }

    /**
     * 更新等待文本
     */
    public void updateWaitingText(String text) {
        // Has no effect unless a loading dialog is on screen; SdkInitializer calls it from
        // onFailure to replace the progress text with a retry prompt.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.showRetry(text);
        }
    }

    /**
     * 打开支付宝充值
     */
    public void openAliPay(String orderId, int channelType) {
        // The order id goes under key orderNum and the channel type under channelType; because
        // these keys are plain case-sensitive strings, renaming one here breaks the match with any
        // code that reads the key.
        Bundle bundle = new Bundle();
        bundle.putString("orderNum", orderId);
        bundle.putInt("channelType", channelType);
        ActivityLauncher.startActivityWithBundle(context, AliPayActivity.class, bundle);
    }

    /**
     * 显示等待弹窗
     */
    public void showWaiting(String text, int duration, Context ctx, DialogCallback listener) {
        if (ctx == null) {
            return;
        }
        // A loading dialog that is already on screen takes priority: the new text, duration and
        // listener from this call are dropped.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(ctx);
        } else if (!ctx.getClass().getSimpleName().equals(context)) {
            waitingDialog = new LoadingDialog(ctx);
        }
        waitingDialog.setWaitingText(text);
        // Replaces any earlier listener, with null when called from showWaitingInActivity.
        waitingDialog.setCallback(listener);

        if (isActivityAlive(ctx)) {
            waitingDialog.show();
            // duration is in milliseconds, as Handler.postDelayed expects, so 3000 dismisses the
            // dialog about three seconds later; 0 or a negative value leaves it up until
            // dismissWaiting is called.
            if (duration > 0) {
                // new Handler() binds to the calling thread's Looper and throws if that thread has
                // none, so a positive duration requires a Looper thread such as the main thread.
                new Handler().postDelayed(() -> dismissWaitingDelayed(), duration);
            }
        }
    }

    /**
     * 在 Activity 中显示等待弹窗
     */
    public void showWaitingInActivity(String text, Activity activity) {
        // Passes duration 0 and no listener, so the dialog stays open until dismissWaiting is
        // called.
        showWaiting(text, 0, activity, null);
    }

    /**
     * 显示带回调的等待弹窗
     */
    public void showWaitingWithListener(String text, DialogCallback listener) {
        // Uses the stored context, so nothing is shown if setContext has not been called.
        showWaiting(text, 0, this.context, listener);
    }

    /**
     * 显示注册弹窗
     */
    public void showRegisterDialog(String account, String password) {
        if (this.context == null) {
            return;
        }
        RegisterDialog dialog = new RegisterDialog(this.context, account, password);
        dialog.setCancelable(cancelable);
        if (isActivityAlive(this.context)) {
            dialog.show();
            // Close visibility is set only after show() has run, and only when the dialog was
            // actually shown.
            dialog.setCloseVisible(cancelable);
        }
    }

    public boolean showCertDialog(boolean status, String title) {
        // Prefers the live Activity from ActivityHolder and falls back to the stored context only
        // when that reference is unset or collected; with neither available it returns false.
        Context ctx = ActivityHolder.getInstance().getActivity();
        if (ctx == null) {
            ctx = this.context;
            if (ctx == null) {
                return false;
            }
        }
        UnderAgeExitDialog dialog = new UnderAgeExitDialog(ctx, status, title);
        // status controls both back-key and outside-touch dismissal, so with false the user cannot
        // close the dialog either way.
        dialog.setCancelable(status);
        dialog.setCanceledOnTouchOutside(status);
        if (isActivityAlive(ctx)) {
            dialog.show();
            // Reports whether show() actually put the dialog on screen.
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 关闭顶部弹窗
     */
    public boolean dismissTopDialog(boolean isCancel, boolean cancelable) {
        if (topDialog != null && topDialog.isShowing()) {
            // With isCancel true the dialog stays up and false is returned; only its cancelability
            // changes, taken from the cancelable parameter, which shadows the field of the same
            // name.
            if (isCancel) {
                topDialog.setDialogCancelable(cancelable);
                return false;
            }
            topDialog.dismiss();
            // True is returned only on this path, where a showing top dialog was dismissed.
            return true;
        }
        return false;
    }

    /**
     * 登出
     */
    public void logout() {
        if (topDialog != null && topDialog.isShowing()) {
            // The stopped flag on LoginManager is set only when a top dialog was showing; the
            // login dialog with type 10001 is requested in every case.
            LoginManager.getInstance().stopped = true;
            topDialog.dismiss();
        }
        showLoginDialog(10001);
    }

    public void showAgreementDialog(int agreementType) {
        if (context == null) {
            return;
        }
        AgreementDialog dialog = new AgreementDialog(context, agreementType);
        if (isActivityAlive(context)) {
            dialog.show();
        }
    }

    public void showGiftTransferDialog(ActionActivity activity) {
        if (activity == null) {
            return;
        }
        // Like showActionDialog, it shows on the given activity without checking whether it is
        // finishing.
        GiftTransferDialog dialog = new GiftTransferDialog(activity);
        dialog.show();
    }

    public void showForgetPasswordDialog() {
        if (context == null) {
            return;
        }
        ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
        dialog.setCancelable(cancelable);
        if (isActivityAlive(context)) {
            dialog.show();
            dialog.setCloseVisible(cancelable);
        }
    }

    /**
     * 打开实名认证
     */
    public void openRealName(int entranceClass) {
        Bundle bundle = new Bundle();
        // The value travels under the Bundle key EntranceClass, whose capitalisation differs from
        // the other keys in this class.
        bundle.putInt("EntranceClass", entranceClass);
        ActivityLauncher.startActivityWithBundle(context, RealNameActivity.class, bundle);
    }

    public void showCodeLoginDialog() {
        if (context == null) {
            return;
        }
        CodeLoginDialog dialog = new CodeLoginDialog(context);
        dialog.setCancelable(cancelable);
        if (isActivityAlive(context)) {
            dialog.show();
            dialog.setCloseVisible(cancelable);
        }
    }

    public void showPayDialog() {
        if (context == null) {
            return;
        }
        PayDialog dialog = new PayDialog(context);
        if (isActivityAlive(context)) {
            dialog.show();
        }
    }

    public void showDeveloperDialog() {
        if (context == null) {
            return;
        }
        DeveloperDialog dialog = new DeveloperDialog(context);
        if (isActivityAlive(context)) {
            dialog.show();
        }
    }

    /**
     * 打开用户信息页面
     */
    public void openUserInfo() {
        ActivityLauncher.startActivity(context, UserInfoActivity.class);
    }

    /**
     * 打开动作页面
     */
    public void openActionActivity() {
        ActivityLauncher.startActivity(context, ActionActivity.class);
    }

    /**
     * 打开绑定手机页面
     */
    public void openBindPhone() {
        ActivityLauncher.startActivity(context, BindPhoneActivity.class);
    }

    /**
     * 打开修改密码页面
     */
    public void openChangePsd() {
        ActivityLauncher.startActivity(context, ChangePsdActivity.class);
    }

    /**
     * 显示顶部弹窗
     */
    public void showTopDialog() {
        if (context == null) {
            return;
        }
        // Each call overwrites topDialog, so an earlier top dialog that is still visible can no
        // longer be reached through dismissTopDialog or logout.
        topDialog = new BaseDialog(context);
        if (isActivityAlive(context)) {
            topDialog.show();
            // Gravity and offset are applied after show() through the window: with TOP gravity,
            // params.y pushes the dialog 50dp below the top edge, converted to pixels for the
            // device density.
            topDialog.getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams params = topDialog.getWindow().getAttributes();
            params.y = SizeUtils.dp2px(50);
            topDialog.getWindow().setAttributes(params);
        }
    }

    public void hideTopDialog() {
        if (topDialog == null || !topDialog.isShowing()) {
            return;
        }
        topDialog.getLayoutId();
    }

    /**
     * 关闭等待弹窗
     */
    public void dismissWaiting() {
        // Does nothing when no loading dialog exists or when it is already hidden.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
