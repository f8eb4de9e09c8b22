/*
 * Lets the user register an account, starting from a passed-in account and password and requiring
 * the agreement checkbox. bindEventListeners builds the agreement line with two tappable spans
 * that open notice dialogs 1 and 2. onClick either starts registration through LoginManager and
 * leaves the dialog open, or switches to another dialog and closes itself.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {
    private TextView agreementText;
    /**
     * Empty by default. The constructor replaces both with its arguments before initView copies
     * them into the fields.
     */
    private String initialAccount = "";
    private String initialPassword = "";

    private EditText accountInput, passwordInput;
    private CheckBox agreementCheck;

    public RegisterDialog(Context context, String account, String password) {
        super(context);
        initialAccount = account;
        initialPassword = password;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_register;
    }

    @Override
    public void initView() {
        agreementText = findViewById(R.id.tv_agreement);
        accountInput = findViewById(R.id.edit_account);
        passwordInput = findViewById(R.id.edit_psd);
        agreementCheck = findViewById(R.id.cb_agreement);

        accountInput.setText(initialAccount);
        passwordInput.setText(initialPassword);
    }

    @Override
    public void initData() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_reg), AppConfig.clickInterval, RegisterDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_have_account), AppConfig.clickInterval, RegisterDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_phone_login), AppConfig.clickInterval, RegisterDialog.this);
    }

    @Override
    public void bindEventListeners() {
        agreementText.setText("      同意游戏");
        // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString("《用户协议》及《隐私协议》");
        //设置点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogManager.getInstance().showNoticeDialog(1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both spans draw in colorF93E40 without an underline, replacing the default link
                // style.
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(), R.color.colorF93E40));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogManager.getInstance().showNoticeDialog(2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(), R.color.colorF93E40));
                ds.setUnderlineText(false);
            }
        }, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //配置给TextView
        agreementText.setHighlightColor(Color.TRANSPARENT);     //设置点击后的颜色为透明，否则会一直出现高亮
        // Appended after the plain prefix, so the prefix stays outside both spans.
        agreementText.append(spannableString);
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        return 0;
    }

    @Override
    public String getDialogTitle() {
        return "账号注册";
    }

    @Override
    public boolean isBackVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These two buttons open another dialog and then fall through to dismiss.
            case R.id.btn_have_account:
                //已有账号
                DialogManager.getInstance().onLogoutDialog();
                break;

            case R.id.btn_reg:
                // Both branches return early, so the dialog stays open for the toast or while
                // LoginManager, which receives it through bindDialog, runs the registration.
                if (!agreementCheck.isChecked()) {
                    showToast("请详细阅读并同意服务条款");
                    return;
                }
                LoginManager.getInstance().getLoginHelper().register(accountInput.getText().toString(), passwordInput.getText().toString(), LoginManager.getInstance().bindDialog(this));

                return;


            case R.id.btn_phone_login:
                DialogManager.getInstance().showCodeLoginDialog();
                break;
            default:
                return;
        }

        dismiss();
    }
}
