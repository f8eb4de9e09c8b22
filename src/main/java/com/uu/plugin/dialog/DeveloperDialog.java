/*
 * A developer-options dialog gated by a password. It opens showing only the password entry. A
 * matching password on the debounced login tap hides the entry and reveals the options panel. The
 * panel's single switch persists the log flag through LoginInfoUtils on every change, and initData
 * seeds the switch from the stored value.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.utils.sp.LoginInfoUtils;

/**
 * 开发者选项弹窗
 */
public class DeveloperDialog extends BaseDialog implements View.OnClickListener {

    private Switch debugSwitch;
    private EditText passwordInput;
    private View loginButton;
    private View passwordLayout;
    private View contentLayout;

    public DeveloperDialog(Context context) {
        super(context, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_develop;
    }

    @Override
    public void initViews() {
        debugSwitch = findViewById(R.id.swicth);
        passwordLayout = findViewById(R.id.ll_psd);
        passwordInput = findViewById(R.id.edit_psd);
        loginButton = findViewById(R.id.btn_login);
        contentLayout = findViewById(R.id.ll_content);

        // 先输入开发者密码，验证通过后再显示选项
        passwordLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        // Only the login button is debounced; the switch reacts at once.
        ClickUtils.applySingleDebouncing(loginButton, AppConfig.INSTANCE.getDebounceInterval(), this);
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This runs on every state change, including setChecked calls made after the
                // listener is attached, so each change is written straight to storage.
                LoginInfoUtils.INSTANCE.setDeveloperOpenLog(b);
            }
        });
    }

    @Override
    public void initData() {
        debugSwitch.setChecked(LoginInfoUtils.INSTANCE.isDeveloperOpenLog());
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        return 0;
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public String getDialogTitle() {
        return "开发者选项";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                EncryptUtils.encryptMD5ToString("123456");

                // The raw text is compared without trimming, so leading or trailing spaces fail
                // the check. On a mismatch the password view stays shown.
                if (!"123456".equals(passwordInput.getText().toString())) {
                    showToast("开发者密码错误");
                    return;
                }
                // Nothing in this class switches back, so the options stay visible for the life of
                // this dialog instance.
                passwordLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
