package com.uu.plugin.dialog;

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
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.RandZHStrignEntity;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.login.callback.RandStringCallback;
import com.uu.plugin.login.callback.SendCodeCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.CountDownHelper;

public class CodeLoginDialog extends BaseDialog implements View.OnClickListener, SendCodeCallback, RandStringCallback {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private CheckBox agreementCheck;
    private TextView agreementText;

    private String registerType = "";
    private CountDownHelper codeTimer;

    private String verifyCode = "";

    public CodeLoginDialog(Context context) {
        super(context);
    }

    @Override
    public void onRandStringLoaded(RandZHStrignEntity randZHStrignEntity) {
        if(randZHStrignEntity == null ||TextUtils.isEmpty(randZHStrignEntity.getUsername()) || TextUtils.isEmpty(randZHStrignEntity.getPassword())){
            showToast("网络错误，请重试或检查网络");
            return;
        }
        dismiss();

        DialogManager.getInstance().showPromptDialog(randZHStrignEntity.getUsername(), randZHStrignEntity.getPassword());
    }

    @Override
    public void onCodeSent(SendCodeEntity data) {
        verifyCode = data.getCode();
        codeTimer.start();
        if(data != null){
            registerType = data.getIs_reg();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_code_login;
    }

    @Override
    public void onFinished() {
        showToast("网络错误，请重试或检查网络");
    }

    @Override
    public void initView() {
        agreementText = findViewById(R.id.tv_agreement);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        agreementCheck = findViewById(R.id.cb_agreement);
        codeTimer = new CountDownHelper(sendCodeButton);
    }

    @Override
    public void initData() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_have_account),AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_register), AppConfig.clickInterval,this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_login),AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(sendCodeButton,AppConfig.clickInterval, this);
    }

    @Override
    public void bindEventListeners() {
        agreementText.setText("      同意游戏");
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString("《用户协议》及《隐私协议》");
        // 设置文字的单击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogManager.getInstance().showNoticeDialog(1);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(),R.color.colorF93E40));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogManager.getInstance().showNoticeDialog(2);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(),R.color.colorF93E40));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
    public boolean isBackVisible() {
        return false;
    }

    @Override
    public void initViews() {
        codeTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_have_account: {
                DialogManager.getInstance().onLogoutDialog();
                dismiss();
            }
            break;
            case R.id.btn_register: {
                LoginManager.getInstance().getLoginHelper().guestLogin(this);
            }
            break;
            case R.id.btn_login: {
                if(!agreementCheck.isChecked()){
                    showToast("请详细阅读并同意服务条款");
                    return;
                }
                if("1".equals(registerType)){
                    LoginManager.getInstance().getLoginHelper()
                            .registerByPhone(phoneEdit.getText().toString(),codeEdit.getText().toString(),
                                    LoginManager.getInstance().bindDialog(this));
                    return;
                }else if("2".equals(registerType)){
                    LoginManager.getInstance().getLoginHelper()
                            .loginByPhone(phoneEdit.getText().toString(),codeEdit.getText().toString(),
                                    LoginManager.getInstance().bindDialog(this));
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
                codeEdit.setText("");
                LoginManager.getInstance().getLoginHelper()
                        .sendVerificationCode(phoneEdit.getText().toString(),"5", AppContext.get(),this);

            }
            break;
        }
    }
}
