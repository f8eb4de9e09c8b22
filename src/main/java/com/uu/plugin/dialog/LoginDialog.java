/*
 * Shows the account-and-password login dialog, prefills it from PasswordStore and lets the user
 * pick a saved account from a drop-down popup. The constructor loads the saved history list.
 * initView applies the cancel rules for loginType, initData wires the debounced clicks, and
 * bindEventListeners fills the fields and decides whether the history arrow shows. onClick routes
 * each button to LoginManager or DialogManager, and a random-account request comes back through
 * onRandStringLoaded or onFinished. historyList is shared state: the popup filters and edits it,
 * and updateHistoryButton reads it to decide the arrow's visibility.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.bean.LoginHistoryBean;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.entity.RandZHStrignEntity;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.login.callback.RandStringCallback;
import com.uu.plugin.utils.account.PasswordStore;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends BaseDialog implements View.OnClickListener, RandStringCallback {
    private EditText accountInput, passwordInput;
    private PopupWindow historyPopup;

    /**
     * Always overwritten by the constructor. It is compared with 10001, 10003, 10004 and 10005 in
     * initView, and with 10005 again on back and on the close button.
     */
    private int loginType = 10001;
    /**
     * Saved accounts, read once at construction. The popup removes the entry matching the typed
     * account from this same list before showing it.
     */
    private List<LoginHistoryBean> historyList;

    private View accountRow;
    private ImageView historyButton;

    public LoginDialog(Context context, int type) {
        super(context);
        this.loginType = type;
        historyList = PasswordStore.getLoginHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_login;
    }

    @Override
    public void initView() {
        accountInput = findViewById(R.id.edit_account);
        passwordInput = findViewById(R.id.edit_psd);
        historyButton = findViewById(R.id.iv_hishory);

        accountRow = findViewById(R.id.rl_account);

        // Each known type sets three things together: DialogManager's shared cancelable flag,
        // whether this dialog can be cancelled, and whether the close button shows. Type 10005 is
        // the mixed case: the dialog itself can be cancelled and closed, while the shared flag
        // stays false. Any other type leaves all three at their defaults.
        switch (loginType) {
            case 10001:
                DialogManager.getInstance().cancelable = false;
                setCancelable(false);
                setCloseVisible(false);
                break;
            case 10003:
            case 10004:
                DialogManager.getInstance().cancelable = true;
                setCancelable(true);
                setCloseVisible(true);
                break;
            case 10005:
                DialogManager.getInstance().cancelable = false;
                setCancelable(true);
                setCloseVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_forget_password), AppConfig.clickInterval, LoginDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_code_login), AppConfig.clickInterval, LoginDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_one_key_reg), AppConfig.clickInterval, LoginDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_login), AppConfig.clickInterval, LoginDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_close), AppConfig.clickInterval, LoginDialog.this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_reg), AppConfig.clickInterval, LoginDialog.this);
        //连续点击标题6次触发
        findViewById(R.id.view_title).setOnClickListener(new ClickUtils.OnMultiClickListener(6) {
            // Left empty, so the taps before the trigger count give no feedback.
            @Override
            public void onBeforeTriggerClick(View v, int multiClickTime) {

            }

            @Override
            public void onTriggerClick(View v) {
                DialogManager.getInstance().showLoginTipDialog();
            }
        });
        // The history arrow also routes through onClick, where iv_hishory opens or closes the
        // popup.
        ClickUtils.applySingleDebouncing(historyButton, AppConfig.clickInterval, LoginDialog.this);
    }

    @Override
    public void bindEventListeners() {
        // The last account and password are prefilled only when stored. The cursor moves to the
        // end of the account so typing appends to it.
        if (!TextUtils.isEmpty(PasswordStore.getLastAccount())) {
            accountInput.setText(PasswordStore.getLastAccount());
            accountInput.setSelection(accountInput.getText().length());
        }

        if (!TextUtils.isEmpty(PasswordStore.getLastPassword())) {
            passwordInput.setText(PasswordStore.getLastPassword());
        }

        // Must run after the account is filled, because visibility depends on whether the only
        // saved entry equals the typed account.
        updateHistoryButton();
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
        return "用户登录";
    }

    @Override
    public boolean isBackVisible() {
        return false;
    }

    @Override
    public void onRandStringLoaded(RandZHStrignEntity randZHStrignEntity) {
        // Both username and password must be non-empty. A null entity or a blank value shows the
        // same network toast as onFinished.
        if (randZHStrignEntity != null && !TextUtils.isEmpty(randZHStrignEntity.getUsername()) &&
                !TextUtils.isEmpty(randZHStrignEntity.getPassword())) {
            // This dialog closes before the register dialog opens with the generated pair, which
            // RegisterDialog puts into its own fields.
            dismiss();
            DialogManager.getInstance().showRegisterDialog(randZHStrignEntity.getUsername(), randZHStrignEntity.getPassword());
        } else {
            showToast("网络错误，请重试或检查网络");
        }
    }

    @Override
    public void onFinished() {
        showToast("网络错误，请重试或检查网络");
    }

    /**
     * Main-thread EventBus subscriber. A type 1006 event carrying a ForgetPsdEnity copies its
     * phone into the account field and its password into the password field, each only when
     * non-empty. The field null checks cover an event that arrives before initView has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        if (event.getType() == 1006) {
            if (event.getContent() != null && event.getContent() instanceof ForgetPsdEnity) {
                ForgetPsdEnity forgetPsdEnity = (ForgetPsdEnity) event.getContent();
                if (accountInput != null && !TextUtils.isEmpty(forgetPsdEnity.getPhone())) {
                    accountInput.setText(forgetPsdEnity.getPhone());
                    accountInput.setSelection(accountInput.getText().length());
                }
                if (passwordInput != null && !TextUtils.isEmpty(forgetPsdEnity.getPassword())) {
                    passwordInput.setText(forgetPsdEnity.getPassword());
                }
            }
        }
    }

    private void initViews() {
        // Acts as a toggle. A second tap on the arrow while the popup is showing just closes it,
        // and the dismiss listener then resets the icon.
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            return;
        }

        historyButton.setImageResource(R.mipmap.icon_up);

        //将列表里已填充的账号去除
        for (LoginHistoryBean bean : historyList) {
            // Only the first match is removed, and the loop stops at once, so the for-each never
            // continues over the list it has just changed. The entry is then gone from historyList
            // itself, not only from this popup.
            if (bean.username.equals(accountInput.getText().toString())) {
                historyList.remove(bean);
                break;
            }
        }
        KeyboardUtils.hideSoftInput(accountRow);
        final View root = LayoutInflater.from(com.qihoo360.replugin.a_2.c()).inflate(R.layout.pop_login_history, null);
        // The popup takes the account row's measured width, so the row must already be laid out.
        // It drops 4dp below the row. Because it is focusable and outside-touchable, a tap
        // elsewhere dismisses it.
        historyPopup = new PopupWindow(root, accountRow.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        historyPopup.setOutsideTouchable(true);
        historyPopup.setFocusable(true);

        historyPopup.showAsDropDown(accountRow, 0, SizeUtils.dp2px(4));

        RecyclerView recyc = root.findViewById(R.id.recyc);
        recyc.setLayoutManager(new LinearLayoutManager(getContext()));
        final BaseQuickAdapter baseNineAdapter = new BaseQuickAdapter<LoginHistoryBean, BaseViewHolder>(R.layout.item_login_history_list) {

            @Override
            protected void convert(BaseViewHolder helper, LoginHistoryBean item) {
                helper.setText(R.id.tv_content, item.username);
            }
        };
        baseNineAdapter.a(new int[]{R.id.iv_del, R.id.tv_content});

        recyc.setAdapter(baseNineAdapter);

        baseNineAdapter.a(new com.chad.library.adapter.base.c.b_2() {
            @Override
            public void a(BaseQuickAdapter _adapter, View view, int position) {
                // Deleting keeps the popup open while entries remain; deleting the last one
                // updates the arrow and falls through to dismiss. Choosing an entry swaps values:
                // the fields take the entry's username and password, and the entry is overwritten
                // with what the fields held before. Example: fields alice/1 and entry bob/2 give
                // fields bob/2 and entry alice/1. Any other view returns without dismissing.
                switch (view.getId()) {
                    case R.id.iv_del:
                        LoginHistoryBean loginHistoryBean = (LoginHistoryBean) _adapter.e().get(position);

                        // The saved record is deleted from PasswordStore by username before the
                        // row is taken out of the list.
                        PasswordStore.deleteLoginHistory(loginHistoryBean.username);
                        _adapter.a(loginHistoryBean);
                        if (_adapter.e().size() > 0) {
                            return;
                        }
                        updateHistoryButton();
                        break;

                    case R.id.tv_content:
                        LoginHistoryBean loginHistoryData = (LoginHistoryBean) _adapter.e().get(position);
                        String account = accountInput.getText().toString();
                        String password = passwordInput.getText().toString();

                        accountInput.setText(loginHistoryData.username);
                        passwordInput.setText(loginHistoryData.password);

                        loginHistoryData.password = password;
                        loginHistoryData.username = account;
                        break;
                    default:
                        return;
                }

                historyPopup.dismiss();
            }
        });

        baseNineAdapter.a(historyList);

        // Clearing historyPopup lets the next arrow tap build a fresh popup instead of toggling a
        // closed one. The arrow returns to the down icon.
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                historyList = baseNineAdapter.e();
                historyButton.setImageResource(R.mipmap.icon_down);

                historyPopup = null;
            }
        });
    }

    private void updateHistoryButton() {
        // Hidden when there is no history, or when the single entry is the account already typed.
        // Example: history [alice] with alice typed gives GONE; [alice, bob] gives VISIBLE.
        historyButton.setVisibility(historyList == null || historyList.size() <= 0
                || (historyList.size() == 1 && historyList.get(0).username.equals(accountInput.getText().toString())) ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().b(LoginDialog.this);
    }

    @Override
    public void onBackPressed() {
        // Type 10005 starts the real-name step with the same code before the normal back handling;
        // the close button does the same before dismissing.
        if (loginType == 10005) {
            DialogManager.getInstance().launchRealName(10005);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The field texts are passed unchanged. This dialog stays open and is bound to
                // LoginManager for the request.
                LoginManager.getInstance().getLoginHelper().login(accountInput.getText().toString(), passwordInput.getText().toString(), LoginManager.getInstance().bindDialog(this));
                break;
            case R.id.iv_close:
                if (loginType == 10005) {
                    DialogManager.getInstance().launchRealName(10005);
                }
                dismiss();
                break;
            case R.id.btn_one_key_reg:
                //一键注册
                LoginManager.getInstance().getLoginHelper().oneKeyRegister(LoginManager.getInstance().bindDialog(this));
                break;

            case R.id.btn_reg:
                // The result arrives through this dialog's RandStringCallback methods,
                // onRandStringLoaded or onFinished.
                LoginManager.getInstance().getLoginHelper().requestRandomAccount(this);
                break;
            case R.id.btn_code_login:
                DialogManager.getInstance().showCodeLoginDialog();
                dismiss();
                break;
            case R.id.btn_forget_password:
                // Unlike code login, this does not dismiss, so this dialog can still receive the
                // account and password from a type 1006 event.
                DialogManager.getInstance().showForgetPasswordDialog();
                break;
            case R.id.iv_hishory:
                initViews();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().a(LoginDialog.this);
    }
}
