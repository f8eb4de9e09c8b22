/*
 * Lets a logged-in user attach a phone number. The user first requests a verification code, then
 * submits the phone and code through the login helper, which reports back through the two callback
 * interfaces this activity implements. The screen has two states: the entry layout shown at start,
 * and a success layout that replaces it once the server returns a phone. A successful bind also
 * writes the phone and user type into the cached user info held by LoginManager. Leaving by the
 * back key or either back control reopens the user info screen first, and an event bus message of
 * type 1005 closes the activity.
 */
package com.uu.plugin.ui.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.login.callback.BindPhoneCallback;
import com.uu.plugin.login.callback.SendCodeCallback;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.entity.SendCodeEntity;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.CountDownHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneCallback, SendCodeCallback {

    private TextView accountText;
    private View bindPhoneLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;

    //绑定成功的布局
    private View bindSuccLayout;
    private TextView succContentText;

    /**
     * Created lazily by whichever send-code callback fires first and bound to sendCodeButton; both
     * callbacks reuse this one instance, so start and stop always act on the same timer.
     */
    private CountDownHelper codeTimer;

    @Override
    protected int getRootView() {
        // The layout is picked by current orientation, so both layouts must define every view id
        // looked up in initView, or findViewById returns null and the later calls fail.
        return OrientationUtil.isPortrait() ? R.layout.activity_bind_phone : R.layout.activity_bind_phone_land;
    }

    @Override
    protected void initView() {
        accountText = findViewById(R.id.tv_account);
        bindPhoneLayout = findViewById(R.id.layout_bind_phone);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        sendCodeButton = findViewById(R.id.btn_send_code);

        bindSuccLayout = findViewById(R.id.layout_bind_phone_succ);
        succContentText = findViewById(R.id.tv_succ_conent);

        // Start in the entry state; only onBindPhoneSuccess switches to the success layout.
        bindPhoneLayout.setVisibility(View.VISIBLE);
        bindSuccLayout.setVisibility(View.GONE);
        // Paired with the unregister in onDestroy, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("绑定手机号");
        // The username is appended to whatever text the layout gives tv_account and coloured from
        // 0 to its full length; with no username the label is replaced by the bare prefix instead.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfoOrEmpty().getUsername())) {
            SpannableString tempStr = new SpannableString(LoginManager.getInstance().getUserInfoOrEmpty().getUsername());
            tempStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color333333))
                    , 0
                    , tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            accountText.append(tempStr);
        } else {
            accountText.setText("账号：");
        }
    }

    @Override
    protected void bindEvenListener() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_bind_phone), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_back_user_info), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(sendCodeButton, AppConfig.clickInterval, this);
    }

    @Override
    protected boolean isRoundFullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Reopen the user info screen before the default handling finishes this one, matching the
        // back controls in onClick.
        DialogManager.getInstance().openUserInfo();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_user_info:
            case R.id.iv_back:
                DialogManager.getInstance().openUserInfo();
                finish();
                break;
            case R.id.btn_bind_phone:
                KeyboardUtils.hideSoftInput(this);
                // The keyboard is hidden first, then the raw field text is passed with no local
                // checks; this activity is both context and callback, so the result arrives in
                // onBindPhoneSuccess or onBindPhoneError.
                LoginManager.getInstance().getLoginHelper().bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString(), this, this);
                break;
            case R.id.btn_send_code:
                // The phone is read from the field at tap time; the reply lands in
                // onSendCodeSuccess or onSendCodeError.
                LoginManager.getInstance().getLoginHelper().sendCode(phoneEdit.getText().toString(), "3", this, this);
                break;
        }
    }

    @Override
    public void onBindPhoneSuccess(LoginUserInfoEntity loginUserInfoEntity) {
        // A reply counts as success only with a non-null entity that carries a non-empty phone;
        // anything else shows the failure toast even though the request returned.
        if (loginUserInfoEntity != null && !TextUtils.isEmpty(loginUserInfoEntity.getPhone())) {
            showToast("绑定成功");
            // The user info screen reads this cached object when it resumes, so it shows the new
            // phone.
            LoginManager.getInstance().getUserInfoOrEmpty().setPhone(loginUserInfoEntity.getPhone());
            LoginManager.getInstance().getUserInfoOrEmpty().setUser_type(loginUserInfoEntity.getUser_type());
            succContentText.setText("绑定手机号成功！\n" + "您可以使用该手机号作为登录账号\n" + JsonUtils.formatPhone(loginUserInfoEntity.getPhone()));
            bindSuccLayout.setVisibility(View.VISIBLE);
            bindPhoneLayout.setVisibility(View.GONE);
        } else {
            showToast("绑定失败，请检查网络或重试");
        }
    }

    @Override
    public void onBindPhoneError(ApiError error) {
        // The server message is preferred; an empty one falls back to the generic failure text.
        if (!TextUtils.isEmpty(error.getMsg())) {
            showToast(error.getMsg());
        } else {
            showToast("绑定失败，请检查网络或重试");
        }
    }

    @Override
    public void onSendCodeSuccess(SendCodeEntity sendCodeEntity) {
        if (codeTimer == null) {
            codeTimer = new CountDownHelper(sendCodeButton);
        }
        codeTimer.start();
    }

    @Override
    public void onSendCodeError() {
        if (codeTimer == null) {
            codeTimer = new CountDownHelper(sendCodeButton);
        }
        // A failed send stops the timer; the null check lets this run even when no code was sent
        // before.
        codeTimer.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Any other event type is ignored.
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
