/*
 * Resets a forgotten password from account, verification code and new password through a
 * LoginPresenter owned by this dialog. The presenter reports back through the ChangePsdCallback
 * and SendCodeCallback methods here. A sent code starts a countdown on the send button. A
 * successful reset shows a toast, stores the returned user id and password in AccountStore, posts
 * a MessageEvent with code 1006 carrying the result, and closes the dialog.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.login.LoginPresenter;
import com.uu.plugin.login.callback.ChangePsdCallback;
import com.uu.plugin.login.callback.SendCodeCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.CountDownHelper;
import com.uu.plugin.utils.account.AccountStore;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener, ChangePsdCallback, SendCodeCallback {

    private EditText accountEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private EditText passwordEdit;
    /**
     * Each dialog gets its own presenter instance, created together with the dialog.
     */
    private LoginPresenter presenter = new LoginPresenter();
    /**
     * Created lazily by whichever of onCodeSent or initViews runs first, so both share one timer
     * bound to the send button.
     */
    private CountDownHelper codeTimer;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_forget_password;
    }

    @Override
    public void onResetSuccess(ForgetPsdEnity psdInfo) {
        showToast("密码修改成功");
        // Saves the credentials the server returns, not the text typed into the password field.
        AccountStore.saveAccount(psdInfo.getUser_id(),psdInfo.getPassword());
        EventBus.getDefault().c(new MessageEvent(1006,psdInfo));
        dismiss();
    }

    @Override
    public void onCodeSent(SendCodeEntity data) {
        if(codeTimer == null){
            codeTimer = new CountDownHelper(sendCodeButton);
        }
        codeTimer.start();
    }

    @Override
    public void onError(ApiError error) {
        // Shows the API message, or the fixed reset-failure text when that message is null or
        // empty.
        showToast(TextUtils.isEmpty(error.getMsg())? "密码修改失败，请重试" : error.getMsg());
    }

    @Override
    public void initView() {
        accountEdit = findViewById(R.id.edit_account);
        codeEdit = findViewById(R.id.edit_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        passwordEdit = findViewById(R.id.edit_psd);
    }

    @Override
    public void initData() {
        // Click listeners are attached here, while bindEventListeners stays empty.
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_back),AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_sure),AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_send_code),AppConfig.clickInterval, this);
    }

    @Override
    public void bindEventListeners() {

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
        return "忘记密码";
    }

    @Override
    public boolean isBackVisible() {
        return false;
    }

    @Override
    public void initViews() {
        if(codeTimer == null){
            codeTimer = new CountDownHelper(sendCodeButton);
        }
        // Cancels any running countdown so the send button starts from its idle state.
        codeTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: {
                dismiss();
            }
            break;
            case R.id.btn_sure: {
                // The three fields are passed untrimmed, with no check in this dialog before the
                // call.
                presenter.resetPassword(accountEdit.getText().toString(),codeEdit.getText().toString(),passwordEdit.getText().toString(),this);
            }
            break;
            case R.id.btn_send_code: {
                // The fixed argument "4" is passed along with the account text to request a code.
                presenter.sendVerificationCode(accountEdit.getText().toString(),"4",
                        AppContext.get(),this);
            }
            break;
        }
    }
}
