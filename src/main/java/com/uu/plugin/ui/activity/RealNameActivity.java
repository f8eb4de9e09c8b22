/*
 * Collects a name and ID card number and submits them for real-name verification through the login
 * helper. The entranceClass field decides how the screen behaves: which controls show, whether
 * back may leave, and what follows success. It is 10003 unless the bundle supplies another value.
 * Under 10005 the user cannot leave by back and is offered a switch-account link instead. Under
 * 10004, leaving reports a payment error and success resumes payment. Success passes the returned
 * user info to IdentityCheckManager before closing.
 */
package com.uu.plugin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.IdentityCheckManager;
import com.uu.plugin.flow.PayManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.login.callback.BindCardCallback;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealNameActivity extends BaseActivity implements View.OnClickListener, BindCardCallback {

    private EditText nameEdit;
    private EditText idCardEdit;

    /**
     * Read by initView, shouldBlockExit and onRealNameSuccess; values other than 10003, 10004 and
     * 10005 take the default branches, which neither block exit nor continue any flow.
     */
    private int entranceClass = 10003;  // 默认，个人中心

    private View backView;
    private TextView switchAccountText;

    @Override
    protected int getRootView() {
        return OrientationUtil.isPortrait() ? R.layout.activity_real_name : R.layout.activity_real_name_land;
    }

    @Override
    protected void initView() {
        nameEdit = findViewById(R.id.edit_name);
        idCardEdit = findViewById(R.id.edit_id_card);
        backView = findViewById(R.id.iv_back);
        switchAccountText = findViewById(R.id.tv_right);

        // This uses whatever entranceClass holds when initView runs; 10004 and other values leave
        // both controls as the layout defines them.
        switch (entranceClass) {
            case 10003:
                backView.setVisibility(View.VISIBLE);
                break;
            case 10005:
                Toast.makeText(this, "请实名认证后再继续游戏。给您带来不便，敬请谅解！", Toast.LENGTH_SHORT).show();
                backView.setVisibility(View.GONE);
                switchAccountText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("实名认证");
        switchAccountText.setText("切换账号");
    }

    @Override
    protected void getBundleExtras(Bundle savedInstanceState) {
        super.getBundleExtras(savedInstanceState);
        // Without a bundle the default 10003 stays; a bundle lacking the key makes getInt return
        // 0, which every switch treats as its default case.
        if (savedInstanceState != null) {
            entranceClass = savedInstanceState.getInt("EntranceClass");
        }
    }

    @Override
    protected void bindEvenListener() {
        ClickUtils.applySingleDebouncing(backView, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(switchAccountText, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_sub), AppConfig.clickInterval, this);

    }

    @Override
    protected boolean isRoundFullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // shouldBlockExit runs its side effects, such as reopening user info or reporting a pay
        // error, before back continues; only 10005 stops the back press.
        if (shouldBlockExit()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (shouldBlockExit()) {
                    return;
                }
                finish();
                break;
            case R.id.tv_right:
                // Opens the login dialog with 10005 and closes this screen; this is the way out
                // when exit is blocked.
                DialogManager.getInstance().showLoginDialog(10005);
                finish();
                break;
            case R.id.btn_sub:
                // Argument order is ID card first, then name.
                LoginManager.getInstance().getLoginHelper().verifyRealName(idCardEdit.getText().toString(), nameEdit.getText().toString(), this, this);
                break;
        }
    }

    /**
     * Returns true only for 10005. For example, with entranceClass 10004 a back tap hides the back
     * view, sends the payment error and returns false, so the caller goes on to finish the
     * activity.
     */
    private boolean shouldBlockExit() {
        switch (entranceClass) {
            case 10003:
                DialogManager.getInstance().openUserInfo();
                return false;
            case 10004:
                backView.setVisibility(View.GONE);
                PayManager.getInstance().sendPayError("支付失败，尚未实名认证");
                return false;
            case 10005:
                Toast.makeText(this, "请实名认证后再继续游戏。给您带来不便，敬请谅解！", Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        if (event.getType() == 1005) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRealNameSuccess(LoginUserInfoEntity loginUserInfoEntity) {
        if (loginUserInfoEntity != null ) {
            ToastHelper.show("认证成功");
            // The verified user info is stored before the entrance-specific step below runs; any
            // value other than 10003 or 10004 just finishes.
            IdentityCheckManager.getInstance().updateUserInfo(loginUserInfoEntity);

            switch (entranceClass) {
                case 10003:
                    //返回到通行证中心
                    DialogManager.getInstance().openUserInfo();
                    break;
                case 10004:
                    //继续支付流程
                    PayManager.getInstance().startPay();
                    break;
            }
            finish();
        } else {
            // A null entity becomes ApiError(-2); its code is not positive, so onRealNameError
            // shows the generic failure text.
            onRealNameError(new ApiError(-2));
        }
    }

    @Override
    public void onRealNameError(ApiError error) {
        // The server message is shown only when the code is positive and the message is non-empty;
        // for example, code 0 with a message still gets the generic text.
        if (error.getCode() > 0 && !TextUtils.isEmpty(error.getMsg())) {
            showToast(error.getMsg());
        } else {
            ToastHelper.show("认证失败，请检查网络或重试");
        }
    }
}
