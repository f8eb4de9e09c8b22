package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.listener.GenericCallback;
import com.uu.plugin.ui.activity.ActionActivity;

public class AlipayBindDialog extends BaseDialog implements View.OnClickListener, GenericCallback {

    private ActionActivity activity;

    private EditText accountInput;
    private EditText nameInput;
    private View submitButton;

    public AlipayBindDialog(Context context) {
        super(context);
        if (context instanceof ActionActivity) {
            activity = (ActionActivity) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_bind_ali;
    }

    @Override
    public void onFailure(ApiException apiException) {
        showToast(!StringUtils.isEmpty(apiException.getErrorMessage()) ? apiException.getErrorMessage() : "支付宝绑定失败，请重试" );
    }

    @Override
    public void onBindSuccess(Object object) {
        org.greenrobot.eventbus.c_2.a().c(new MessageEvent(1008));
        dismiss();
    }

    @Override
    public void initView() {
        setDialogCancelable(true);
        accountInput = findViewById(R.id.edit_ali_acc);
        nameInput = findViewById(R.id.edit_ali_name);
        submitButton = findViewById(R.id.btn_sub);
    }

    @Override
    public void bindEvent() {
        ClickUtils.applySingleDebouncing(submitButton, AppConfig.clickIntervalMillis, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub:
                String account = accountInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(account)) {
                    showToast("请输入正确的支付宝账号");
                    return;
                } else if (StringUtils.isEmpty(name)) {
                    showToast("请输入真实的姓名");
                    return;
                }
                activity.getPresenter().bindAlipay(account, name, activity, this);
                break;
        }
    }
}
