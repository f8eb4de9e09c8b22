/*
 * Shows the logged-in account's name, account ID, phone binding and real-name status, and routes
 * the user to the screens that change them. Every status is re-read from LoginManager and
 * IdentityCheckManager in onResume, so the screen reflects the cached state each time it comes to
 * the front. Most entries open another screen through DialogManager and finish this one. The bind
 * phone, change password and real-name activities call openUserInfo on their way out. The gift
 * entry stays hidden unless the SDK config enables it, and the customer QQ value is both displayed
 * and copied to the clipboard on tap.
 */
package com.uu.plugin.ui.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.IdentityCheckManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.flow.SdkInitManager;
import com.uu.plugin.utils.JsonUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Doubles as a button: tapping it copies the formatted customer QQ value.
     */
    private TextView customerQqText;
    private TextView accountText, accountIdText;

    //绑定手机号
    private TextView bindPhoneText;
    private View bindPhoneLayout;
    private View bindNextArrow;

    //实名认证
    private TextView realNameText;
    private View realNameLayout;

    private View realNameNextArrow;

    //修改密码
    private View changePsdLayout;

    private View giftActionLayout;  //礼包功能入口

    @Override
    protected int getRootView() {
        return OrientationUtil.isPortrait() ? R.layout.activity_user_info : R.layout.activity_user_info_land;
    }

    @Override
    protected void initView() {
        customerQqText = findViewById(R.id.tv_costomer);
        accountText = findViewById(R.id.tv_account);
        accountIdText = findViewById(R.id.tv_account_id);

        bindPhoneText = findViewById(R.id.tv_bind_phone);
        realNameText = findViewById(R.id.tv_real_name);

        bindPhoneLayout = findViewById(R.id.rl_bind_phone);
        realNameLayout = findViewById(R.id.rl_real_name);
        changePsdLayout = findViewById(R.id.rl_change_psd);

        bindNextArrow = findViewById(R.id.view_bind_next);
        realNameNextArrow = findViewById(R.id.view_real_next);

        giftActionLayout = findViewById(R.id.rl_action);

        // Hidden by default; initData shows it only when the SDK config's gift flag is true.
        giftActionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("个人中心");

        // Appended to the layout's own label text; the tap handler copies the same formatted
        // value, so display and clipboard match.
        customerQqText.append(JsonUtils.formatCustomerQq(SdkInitManager.getInstance().getSysInitEntity().getQq_custumer()));

        if(AppConfig.sdkConfig.getIs_gift()){
            giftActionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindEvenListener() {
        // Calls the base implementation first, then adds debounced clicks on every entry,
        // including the rows onResume may disable.
        super.bindEvenListener();
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_switch_account), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_close), AppConfig.clickInterval, this);

        ClickUtils.applySingleDebouncing(realNameLayout, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(bindPhoneLayout, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(changePsdLayout, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(customerQqText, AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(giftActionLayout, AppConfig.clickInterval,this);
    }

    @Override
    protected boolean isRoundFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_account:
                // There is no break: after notifying not-logged-in, control falls through to
                // finish, like close and back.
                LoginManager.getInstance().notifyNotLogin();
            case R.id.btn_close:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_costomer:
                ClipboardUtils.copyText(JsonUtils.formatCustomerQq(SdkInitManager.getInstance().getSysInitEntity().getQq_custumer()));
                showToast("已将客服QQ复制到剪切板");
                break;
            case R.id.rl_real_name:
                // 10003 is the personal-center entrance, so RealNameActivity shows its back
                // control and reopens this screen after success or back.
                DialogManager.getInstance().launchRealName(10003);
                finish();
                break;
            case R.id.rl_bind_phone:
                DialogManager.getInstance().openBindPhone();
                finish();
                break;
            case R.id.rl_change_psd:
                // Changing the password requires a bound phone; otherwise the user stays here with
                // a hint.
                if (LoginManager.getInstance().hasPhone()) {
                    DialogManager.getInstance().openChangePassword();
                    finish();
                } else {
                    showToast("请先绑定手机号");
                }
                break;
            case R.id.rl_action:
                // Unlike the other entries, this one leaves the screen open.
                DialogManager.getInstance().openActionPage();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prefix is reset before appending so repeated resumes do not stack the name; the
        // account ID below follows the same reset-then-append pattern.
        accountText.setText("账号：");
        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfoOrEmpty().getUsername())) {
            SpannableString tempStr = new SpannableString(LoginManager.getInstance().getUserInfoOrEmpty().getUsername());
            tempStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color333333))
                    , 0
                    , tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            accountText.append(tempStr);
        }

        accountIdText.setText("账号ID：");
        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id())) {
            SpannableString tempStr = new SpannableString(LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id());
            tempStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color333333))
                    , 0
                    , tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            accountIdText.append(tempStr);
        }

        // With a phone bound, the row is disabled and its arrow hidden, so it no longer opens the
        // bind screen; otherwise it shows grey "not bound" text and stays tappable.
        if (LoginManager.getInstance().hasPhone()) {
            bindPhoneLayout.setEnabled(false);
            bindNextArrow.setVisibility(View.GONE);
            bindPhoneText.setText(LoginManager.getInstance().getUserInfoOrEmpty().getPhone());
            bindPhoneText.setTextColor(ContextCompat.getColor(this, R.color.color333333));
        } else {
            bindPhoneLayout.setEnabled(true);
            bindNextArrow.setVisibility(View.VISIBLE);
            bindPhoneText.setText("未绑定");
            bindPhoneText.setTextColor(ContextCompat.getColor(this, R.color.color999999));
        }

        // The identity row follows the same rule: a valid identity disables it and shows the
        // verified text in dark colour.
        if (IdentityCheckManager.getInstance().hasValidIdentity()) {
            realNameLayout.setEnabled(false);
            realNameNextArrow.setVisibility(View.GONE);
            realNameText.setText("已认证");
            realNameText.setTextColor(ContextCompat.getColor(this, R.color.color333333));
        } else {
            realNameLayout.setEnabled(true);
            realNameNextArrow.setVisibility(View.VISIBLE);
            realNameText.setText("未认证");
            realNameText.setTextColor(ContextCompat.getColor(this, R.color.color999999));
        }
    }
}
