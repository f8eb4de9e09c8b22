/*
 * Phone verification-code login dialog, with a link to account login and a one-tap account
 * generator. Sending a code is allowed only after the agreement box is checked; it clears the code
 * field and calls the login service. The success callback starts a countdown on the send button
 * and records a registration type. The login button uses that type to pick between two service
 * login calls, passing the dialog through LoginManager.attachDialog. Generating an account closes
 * this dialog and opens the register dialog prefilled with the generated username and password.
 */
package com.uu.plugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.account.callback.RandomStringCallback;
import com.uu.plugin.account.callback.SendCodeCallback;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.RandZHStrignEntity;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.manager.DialogManager;
import com.uu.plugin.manager.LoginManager;
import com.uu.plugin.utils.AppContextProvider;
import com.uu.plugin.utils.SendCodeCountDown;

public class CodeLoginDialog extends BaseDialog implements View.OnClickListener, SendCodeCallback, RandomStringCallback {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private CheckBox agreementCheck;
    private TextView agreementText;

    /**
     * Empty until a send-code response arrives. "1" and "2" select the login call in onClick; any
     * other value blocks login with a prompt.
     */
    private String registerType = "";
    /**
     * Created in initViews with the send button, so the send-code callbacks rely on the views
     * having been set up first.
     */
    private SendCodeCountDown codeTimer;

    private String verifyCode = "";

    public CodeLoginDialog(Context context) {
        super(context, null);
    }

    @Override
    public void onRandomStringSuccess(RandZHStrignEntity randZHStrignEntity) {
        // Both username and password must be present. Otherwise the dialog stays open and a
        // network error toast is shown.
        if(randZHStrignEntity == null ||TextUtils.isEmpty(randZHStrignEntity.getUsername()) || TextUtils.isEmpty(randZHStrignEntity.getPassword())){
            showToast("网络错误，请重试或检查网络");
            return;
        }
        dismiss();

        DialogManager.Companion.getInstance().showRegisterDialog(randZHStrignEntity.getUsername(), randZHStrignEntity.getPassword());
    }

    @Override
    public void onSendCodeSuccess(SendCodeEntity data) {
        // The countdown starts even when data is null, in which case registerType keeps its
        // previous value.
        codeTimer.start();
        if(data != null){
            verifyCode = data.getCode();
            // Overwrites the type from any earlier send, so the latest code request decides the
            // login path.
            registerType = data.is_reg();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_code_login;
    }

    @Override
    public void onRandomStringFailed() {
        showToast("网络错误，请重试或检查网络");
    }

    @Override
    public void initViews() {
        agreementText = findViewById(R.id.tv_agreement);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        agreementCheck = findViewById(R.id.cb_agreement);
        codeTimer = new SendCodeCountDown(sendCodeButton);
    }

    @Override
    public void initListeners() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_have_account),AppConfig.INSTANCE.getDebounceInterval(), this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_register), AppConfig.INSTANCE.getDebounceInterval(),this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_login),AppConfig.INSTANCE.getDebounceInterval(), this);
        ClickUtils.applySingleDebouncing(sendCodeButton,AppConfig.INSTANCE.getDebounceInterval(), this);
    }

    @Override
    public void initData() {
        // The leading spaces pad the start of the line, and the spannable links are appended after
        // them.
        agreementText.setText("      同意游戏");
        // LinkMovementMethod is required for taps on the ClickableSpans to reach their onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString("《用户协议》及《隐私协议》");
        // 设置文字的单击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogManager.Companion.getInstance().showAgreementWebDialog(1);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(),R.color.colorF93E40));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Starts at index 7, skipping the single joining character at 6, and runs to the end (13
        // for this text); it opens agreement page 2.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogManager.Companion.getInstance().showAgreementWebDialog(2);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.RePlugin.getPluginContext(),R.color.colorF93E40));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the default background flash when a link is tapped.
        agreementText.setHighlightColor(Color.TRANSPARENT);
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
        return "手机验证码登录";
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean getShowBackButton() {
        return false;
    }

    @Override
    public void onSendCodeFinished() {
        // Returns the send button from its countdown to the idle state when the send request
        // finishes.
        codeTimer.reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_have_account: {
                DialogManager.Companion.getInstance().showLoginDialog();
                dismiss();
            }
            break;
            case R.id.btn_register: {
                LoginManager.Companion.getInstance().getService().generateAccount(this);
            }
            break;
            case R.id.btn_login: {
                // The agreement must be checked for both login and code sending.
                if(!agreementCheck.isChecked()){
                    showToast("请详细阅读并同意服务条款");
                    return;
                }
                // "1" uses loginWithPhoneCode and "2" uses loginWithPhone. Both pass the phone and
                // code fields untrimmed.
                if("1".equals(registerType)){
                    LoginManager.Companion.getInstance().getService()
                            .loginWithPhoneCode(phoneEdit.getText().toString(),codeEdit.getText().toString(),
                                    LoginManager.Companion.getInstance().attachDialog(this));
                    return;
                }else if("2".equals(registerType)){
                    LoginManager.Companion.getInstance().getService()
                            .loginWithPhone(phoneEdit.getText().toString(),codeEdit.getText().toString(),
                                    LoginManager.Companion.getInstance().attachDialog(this));
                    return;
                }
                showToast("请发送验证码");
            }
            break;
            case R.id.btn_send_code: {
                if(!agreementCheck.isChecked()){
                    showToast("请详细阅读并同意服务条款");
                    return;
                }
                // Clearing the field keeps a code typed for an earlier request from being
                // submitted with the new one.
                codeEdit.setText("");
                // The fixed argument "5" is passed as is. The activity comes from
                // AppContextProvider cast to Activity, so that provider must hold an Activity at
                // this point.
                LoginManager.Companion.getInstance().getService()
                        .sendCode(phoneEdit.getText().toString(),"5", (Activity) AppContextProvider.INSTANCE.getContext(),this);

            }
            break;
        }
    }
}
