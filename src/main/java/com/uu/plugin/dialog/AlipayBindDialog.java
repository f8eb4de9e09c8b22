/*
 * Collects an Alipay account and a real name, checks that neither is empty after trimming, and
 * asks the hosting activity's presenter to bind them. The dialog is its own result callback. On
 * success it posts a MessageEvent with code 1008 and a null payload on the default EventBus, then
 * closes. On failure it shows a toast and stays open so the user can retry. Submitting works only
 * when the dialog was created from an ActionActivity.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.R;
import com.uu.plugin.account.callback.ResultCallback;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.error.HttpException;
import com.uu.plugin.ui.activity.ActionActivity;

public class AlipayBindDialog extends BaseDialog implements View.OnClickListener, ResultCallback<Object> {

    private ActionActivity activity;

    private EditText accountInput;
    private EditText nameInput;
    private View submitButton;

    /**
     * For any context that is not an ActionActivity, activity stays null, and the submit path
     * dereferences it.
     */
    public AlipayBindDialog(Context context) {
        super(context, null);
        if (context instanceof ActionActivity) {
            activity = (ActionActivity) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_bind_ali;
    }

    @Override
    public void onError(HttpException apiException) {
        // Shows the server's message when it is non-empty; a null or empty message falls back to
        // the fixed retry text.
        showToast(!StringUtils.isEmpty(apiException.getServerMessage()) ? apiException.getServerMessage() : "支付宝绑定失败，请重试" );
    }

    @Override
    public void onSuccess(Object object) {
        // The event is posted before dismiss, and the dialog closes only here; an error leaves it
        // open.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1008, null));
        dismiss();
    }

    @Override
    public void initViews() {
        setCancelableAndOutside(true);
        accountInput = findViewById(R.id.edit_ali_acc);
        nameInput = findViewById(R.id.edit_ali_name);
        submitButton = findViewById(R.id.btn_sub);
    }

    @Override
    public void initListeners() {
        // Debouncing ignores repeated taps within the configured interval, so one tap sends one
        // bind request.
        ClickUtils.applySingleDebouncing(submitButton, AppConfig.INSTANCE.getDebounceInterval(), this);
    }

    @Override
    public void initData() {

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
        return 0;
    }

    @Override
    public String getDialogTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub:
                String account = accountInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();
                // The account is checked before the name, so only the first empty field is
                // reported. Because the input is trimmed, whitespace-only text counts as empty.
                if (StringUtils.isEmpty(account)) {
                    showToast("请输入正确的支付宝账号");
                    return;
                } else if (StringUtils.isEmpty(name)) {
                    showToast("请输入真实的姓名");
                    return;
                }
                // Passing this as the callback routes the reply to onSuccess or onError above.
                activity.getPresenter().bindAliAccount(account, name, activity, this);
                break;
        }
    }
}
