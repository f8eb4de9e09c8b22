/*
 * Lets the user set a new password by sending the field's text through the login helper, with this
 * activity as the callback. On success, the returned password is written into the cached user info
 * and into three PasswordStore entries. The user info screen is then reopened and this one closed.
 * On failure the user stays here and sees a toast. Back actions also reopen the user info screen,
 * and an event bus message of type 1005 closes it.
 */
package com.uu.plugin.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.login.callback.ChangePsdCallback;
import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.utils.store.PasswordStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePsdActivity extends BaseActivity implements View.OnClickListener, ChangePsdCallback {

    private EditText passwordEdit;

    @Override
    protected int getRootView() {
        return OrientationUtil.isPortrait() ? R.layout.activity_change_psd : R.layout.activity_change_psd_land;
    }

    @Override
    protected void initView() {
        passwordEdit = findViewById(R.id.edit_psd);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("修改密码");

    }

    @Override
    protected void bindEvenListener() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_sub), AppConfig.clickInterval, this);
    }


    @Override
    protected boolean isRoundFullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        DialogManager.getInstance().openUserInfo();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                DialogManager.getInstance().openUserInfo();
                finish();
                break;
            case R.id.btn_sub:
                // The password is sent as typed, with no local check; the outcome comes back
                // through onPasswordChangeSuccess or onPasswordChangeError.
                LoginManager.getInstance().getLoginHelper().changePassword(passwordEdit.getText().toString(), this, this);
                break;
        }
    }

    @Override
    public void onPasswordChangeSuccess(ForgetPsdEnity forgetPsdEnity) {
        showToast("密码修改成功");
        // The entity is read directly, so it must be non-null here; the value stored everywhere is
        // the password the server returns, not the field text.
        LoginManager.getInstance().getUserInfoOrEmpty().setPassword(forgetPsdEnity.getPassword());
        PasswordStore.savePassword(forgetPsdEnity.getPassword());
        PasswordStore.saveLastPassword(forgetPsdEnity.getPassword());
        // The per-user entry is keyed by the cached user id, so it depends on login having filled
        // the user info.
        PasswordStore.saveUserPassword(LoginManager.getInstance().getUserInfoOrEmpty().getUser_id(), forgetPsdEnity.getPassword());
        DialogManager.getInstance().openUserInfo();
        finish();
    }

    @Override
    public void onPasswordChangeError(ApiError error) {
        // The server message comes first, with the generic failure text if it is empty.
        if (!TextUtils.isEmpty(error.getMsg())) {
            showToast(error.getMsg());
        } else {
            showToast("密码修改失败，请检查网络或重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Closes on type 1005 only; the registration in initView and the unregister in onDestroy
        // bound when this can fire.
        if (event.getType() == 1005) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
