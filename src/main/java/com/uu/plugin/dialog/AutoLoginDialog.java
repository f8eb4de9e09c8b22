/*
 * Shows a title-less loading dialog that the user cannot cancel while auto-login runs. The user
 * can then retry or switch to the manual login dialog. showRetry and showFetching move the view
 * between two states through updateSwitchState and updateMessageState. Tapping the enabled message
 * requests auto-login again through LoginManager. Tapping the switch text or area flags a pending
 * auto-login, clears the in-progress flag and hands over to DialogManager's login dialog. Plugin
 * resources are always read through the RePlugin plugin context, while the theme is looked up by
 * name in the passed context's package.
 */
package com.uu.plugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.manager.DialogManager;
import com.uu.plugin.manager.LoginManager;

public class AutoLoginDialog extends Dialog implements View.OnClickListener {


    protected Context context;
    private TextView messageText;
    private TextView switchText;
    private View switchArea;

    public AutoLoginDialog(Context context) {
        // The style is resolved by name at runtime in the passed context's package; if no
        // "loading_dialog" style exists there, getIdentifier returns 0.
        super(context, context.getResources().getIdentifier("loading_dialog","style",context.getPackageName()));
        this.context = context;
        Context ctx = com.qihoo360.replugin.RePlugin.getPluginContext();
        // Inflating with the plugin context lets the plugin's own R.layout ids resolve.
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_atuo_login_loading,null);

        // Must run before setContentView, because window features cannot be requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ctx,R.drawable.shape_main_dialog));

        // Width wraps the content and height is fixed at 60dp, converted to pixels.
        this.setContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(60)));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        messageText = view.findViewById(R.id.tv_message);
        messageText.setText("自动登录中...");
        // Starts disabled and only showRetry enables it, so taps on the message do nothing until a
        // retry is offered.
        messageText.setEnabled(false);
        switchText = view.findViewById(R.id.tv_swith);
        switchArea = view.findViewById(R.id.view_switch);
        switchText.setOnClickListener(this);
        switchArea.setOnClickListener(this);

        // A debounced listener is used here instead of a plain one, so rapid taps on the retry
        // text start at most one auto-login request per interval.
        ClickUtils.applySingleDebouncing(messageText,AppConfig.INSTANCE.getDebounceInterval(), this);
    }

    /**
     * true shows the switch control in the accent colour and makes it clickable. false hides it
     * with INVISIBLE, which keeps its layout space.
     */
    private void updateSwitchState(boolean enabled) {
        if (switchText == null) {
            return;
        }
        if (enabled) {
            if (getContext() != null) {
                switchText.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(), R.color.colorF93E40));
            }
            switchArea.setVisibility(View.VISIBLE);
            switchText.setEnabled(true);
            switchArea.setEnabled(true);
        } else {
            switchArea.setVisibility(View.INVISIBLE);
            switchText.setEnabled(false);
            switchArea.setEnabled(false);
            switchText.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(), R.color.colorB4B4B4));
        }
    }

    /**
     * Sets the text in either state. true colours it as a tappable link; false shows it as plain
     * grey text and disables taps.
     */
    private void updateMessageState(boolean enabled, String message) {
        if (messageText == null) {
            return;
        }
        if (enabled) {
            messageText.setText(message);
            if (getContext() != null) {
                messageText.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(), R.color.color2F9FFF));
            }
            messageText.setEnabled(true);
        } else {
            messageText.setEnabled(false);
            messageText.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(), R.color.color333333));
            messageText.setText(message);
        }
    }

    public void showRetry() {
        updateSwitchState(true);
        updateMessageState(true, "点击重试");
    }

    /**
     * Guarded on switchArea so a call made before the views exist does nothing; otherwise it gives
     * the same state as a tapped retry.
     */
    public void showFetching() {
        if (switchArea != null) {
            updateSwitchState(false);
            updateMessageState(false, "拉取用户信息...");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both controls are disabled before the request so a second tap cannot start another
            // auto-login while this one runs.
            case R.id.tv_message: {
                updateSwitchState(false);
                updateMessageState(false, "拉取用户信息...");
                LoginManager.Companion.getInstance().requestAutoLogin();
            }
            break;
            case R.id.tv_swith:
            case R.id.view_switch: {
                // Order matters: both login flags are set before the login dialog is shown, and
                // only then does this dialog close itself.
                LoginManager.Companion.getInstance().setAutoLoginPending(true);
                LoginManager.Companion.getInstance().setLoginInProgress(false);
                DialogManager.Companion.getInstance().showLoginDialog();
                dismiss();
            }
                break;
        }
    }
}
