/*
 * Runs a red-packet task screen: a list of reward tasks under a header with the account name,
 * bound game role, bonus balance, total, and rule, Alipay-binding and withdraw buttons. initView
 * inflates the header and registers for EventBus, and initData shows a loading tip and asks
 * GiftService for role info. onGiftRoleLoaded stores the role in roleInfo and then requests the
 * task list, whose callback fills the adapter. Row clicks claim a reward through GiftService, and
 * results from the bind dialogs come back as MessageEvents in handleMessage. roleInfo and expired
 * are shared by row binding, the click handlers and the withdraw check.
 */
package com.uu.plugin.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uu.plugin.R;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenConfig;
import com.uu.plugin.base.BaseActivity;
import com.uu.plugin.dialog.BindRoleDialog;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.http.exception.ApiException;
import com.uu.plugin.login.GiftService;
import com.uu.plugin.login.callback.GiftListCallback;
import com.uu.plugin.login.callback.GiftRoleCallback;
import com.uu.plugin.login.callback.GiftTaskCallback;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.entity.MessageEvent;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for its own header buttons and the callback for all three
 * GiftService result types, so every request it starts ends in one of the on...Loaded or
 * on...Error methods below.
 */
public class ActionActivity extends BaseActivity implements View.OnClickListener, GiftListCallback, GiftRoleCallback, GiftTaskCallback {
    private TextView totalBonusView;
    private TextView accountNameView;
    private TextView gameRoleInfoView;
    private TextView bonusView;
    private View aliButton;
    private View withdrawButton;
    private View ruleButton;
    private View headerView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder> adapter;

    /**
     * Null until onGiftRoleLoaded accepts a result with a role id and at least one trans_level
     * entry; while it is null, a reward click opens the bind-role dialog and pull-to-refresh
     * retries the role lookup instead of the task list.
     */
    private GiftRoleInfoEntity roleInfo;
    /**
     * Taken from the list response, or forced true by a task error with code 90009; when true,
     * convert shows every row as expired with a disabled button, whatever its status.
     */
    private boolean expired = false;

    private GiftService presenter = new GiftService();

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder>(R.layout.item_action_list) {
            @Override
            protected void convert(BaseViewHolder helper, GiftListEntity.GiftEntity item) {
                helper.setText(R.id.tv_price, "￥" + item.getMoney()).setText(R.id.tv_title, item.getTitle());
                TextView btn = helper.getView(R.id.btn);
                // Every row starts disabled; only status 2 on a list that has not expired enables
                // it, and that case returns early, so status 3 and all other statuses stay
                // disabled.
                btn.setEnabled(false);
                if (!expired) {
                    switch (item.getStatus()) {
                        case 2:
                            btn.setText("可领取");
                            btn.setBackgroundResource(R.drawable.shape_gift_ke_btn_bg);
                            btn.setTextColor(Color.parseColor("#ffffff"));
                            btn.setEnabled(true);
                            return;
                        case 3:
                            btn.setText("已领取");
                            btn.setBackgroundResource(R.drawable.shape_gift_yi_btn_bg);
                            btn.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        default:
                            btn.setText("未完成");
                            btn.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg);
                            btn.setTextColor(Color.parseColor("#a4a4a4"));
                            break;
                    }
                } else {
                    btn.setText("已过期");
                    btn.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg);
                    btn.setTextColor(Color.parseColor("#a4a4a4"));
                }
            }
        };
        adapter.b(headerView);
        adapter.a(new int[]{R.id.btn});
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn) {
                    GiftListEntity.GiftEntity item = (GiftListEntity.GiftEntity) adapter.e().get(position);
                    // Only status 2 goes on, which is the one status convert enables.
                    if (item.getStatus() != 2) return;
                    if (roleInfo == null) {
                        showToast("请先绑定游戏角色");
                        DialogManager.getInstance().showActionDialogWithType(ActionActivity.this, BindRoleDialog.MODE_CONFIRM);
                        return;
                    }
                    // The position and entity are kept on roleInfo so onGiftTaskLoaded can mark
                    // this row as claimed and redraw it after the reward call succeeds.
                    roleInfo.setTaskPostion(position);
                    roleInfo.setTaskEnity(item);
                    presenter.receiveTaskReward(roleInfo.getRole_id(), item.getId(), ActionActivity.this, ActionActivity.this);
                }
            }
        });
    }

    private void updateAliVisibility() {
        // Needs a non-null roleInfo; the binding button hides once an Alipay account is bound and
        // shows otherwise.
        aliButton.setVisibility(roleInfo.isIs_Ali() ? View.GONE : View.VISIBLE);
    }

    private void showRoleNotCreated() {
        showToast("请创建游戏角色");
        gameRoleInfoView.setTextColor(ContextCompat.getColor(this, R.color.colorF93E40));
        gameRoleInfoView.setText("未创建角色");
    }

    /**
     * Lets the tip shown in initData be dismissed by whichever list or role callback arrives
     * first, and never again on later refreshes.
     */
    private boolean firstLoad = true;

    private void updateWithdrawEnabled() {
        // Enabled only with a role, a bound Alipay account and a gift_money of at least 5; for
        // example "4.99" minus 5 is negative, so the button stays disabled, while "5.00" gives 0
        // and enables it.
        withdrawButton.setEnabled(roleInfo != null && roleInfo.isIs_Ali() && new BigDecimal(roleInfo.getGift_money()).subtract(new BigDecimal(5)).doubleValue() >= 0);
    }

    private void dismissLoadingOnce() {
        if (firstLoad) {
            DialogManager.getInstance().dismissTip();
            firstLoad = false;
        }
    }

    public GiftService getPresenter() {
        return presenter;
    }

    public GiftRoleInfoEntity getCurrentRoleInfo() {
        return roleInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back in the title bar reopens the user info view before closing, the same steps as
        // onBackPressed.
        if (id == R.id.iv_back) {
            DialogManager.getInstance().openUserInfo();
            finish();
        } else if (id == R.id.btn_rule) {
            DialogManager.getInstance().showActionDialogWithType(ActionActivity.this, BindRoleDialog.MODE_INFO);
        } else if (id == R.id.btn_ali) {
            DialogManager.getInstance().showActionDialog(ActionActivity.this);
        } else if (id == R.id.btn_tixian) {
            // With Alipay bound, withdraw opens its own dialog. Otherwise it shows a bind prompt
            // and opens the same dialog as the Alipay button.
            if (roleInfo.isIs_Ali()) {
                DialogManager.getInstance().showAuxActionDialog(ActionActivity.this);
                return;
            }
            showToast("请绑定支付宝账号");
            DialogManager.getInstance().showActionDialog(ActionActivity.this);
        }
    }

    @Override
    protected void bindEvenListener() {
        // Each header button is debounced with the configured interval, so repeated taps inside
        // that window reach onClick once.
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig.DEBOUNCE_MS, this);
        ClickUtils.applySingleDebouncing(ruleButton, AppConfig.DEBOUNCE_MS, this);
        ClickUtils.applySingleDebouncing(aliButton, AppConfig.DEBOUNCE_MS, this);
        ClickUtils.applySingleDebouncing(withdrawButton, AppConfig.DEBOUNCE_MS, this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before a role is known, a refresh retries the role lookup, which requests the
                // task list itself when it succeeds.
                if (roleInfo == null) {
                    presenter.getRoleInfo(ActionActivity.this);
                } else {
                    presenter.getTaskList(roleInfo.getRole_id(), ActionActivity.this);
                }
            }
        });
    }

    @Override
    protected int getRootView() {
        return ScreenConfig.isPortrait() ? R.layout.activity_action : R.layout.activity_action_land;
    }

    /**
     * Delivered on the main thread because each case updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        switch (event.getType()) {
            // Marks Alipay as bound locally, so the binding button hides and withdraw may become
            // enabled without reloading role info.
            case 1008:
                showToast("账号绑定成功");
                roleInfo.setIs_Ali("1");
                updateAliVisibility();
                updateWithdrawEnabled();
                break;
            case 1009:
                // Copies the bound role's id, name, money and level into roleInfo and refreshes
                // the header; the level and name line is rewritten only when both are non-empty.
                GiftBindRoleEntity roleEntity = (GiftBindRoleEntity) event.getContent();
                showToast("角色绑定成功");
                roleInfo.setRole_id(roleEntity.getRole_id());
                roleInfo.setRole_name(roleEntity.getRole_name());
                roleInfo.setGift_money(roleEntity.getMoney());
                roleInfo.setLevel(roleEntity.getElevel());
                bonusView.setText(roleInfo.getGift_money());
                if (!StringUtils.isEmpty(roleInfo.getLevel()) && !StringUtils.isEmpty(roleInfo.getRole_name())) {
                    gameRoleInfoView.setTextColor(ContextCompat.getColor(ActionActivity.this, R.color.color999999));
                    gameRoleInfoView.setText(roleInfo.getLevel() + "级    " + roleInfo.getRole_name());
                }
                updateWithdrawEnabled();
                break;
            case 1010:
                // The content carries the chosen amount as an Integer, and it is sent as a string
                // together with the current role's id and name.
                int price = (Integer) event.getContent();
                presenter.applyWithdraw(roleInfo.getRole_id(), roleInfo.getRole_name(), price + "", this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("红包任务");
        // The tip stays until the first role or list callback calls dismissLoadingOnce.
        DialogManager.getInstance().showTipOnActivity("获取信息中...", this);
        // initAdapter needs recyclerView and headerView, which are assigned in initView.
        initAdapter();
        accountNameView.setText(LoginManager.getInstance().getUserInfoOrEmpty().getUsername());
        presenter.getRoleInfo(this);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so handleMessage receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recyc);
        swipeRefreshLayout = findViewById(R.id.swipe);
        headerView = View.inflate(this, R.layout.layout_header_action_list, null);
        totalBonusView = headerView.findViewById(R.id.tv_total_bonus);
        accountNameView = headerView.findViewById(R.id.tv_account_name);
        gameRoleInfoView = headerView.findViewById(R.id.tv_game_role_info);
        bonusView = headerView.findViewById(R.id.tv_bonus_k);
        aliButton = headerView.findViewById(R.id.btn_ali);
        // Hidden until role info tells whether Alipay is bound.
        aliButton.setVisibility(View.GONE);
        withdrawButton = headerView.findViewById(R.id.btn_tixian);
        ruleButton = headerView.findViewById(R.id.btn_rule);
        // With no role loaded yet, this leaves withdraw disabled until onGiftRoleLoaded checks it
        // again.
        updateWithdrawEnabled();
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGiftListLoaded(GiftListEntity result) {
        // Stops the spinner and clears the loading tip, whether the list came from the first load
        // or from a pull-to-refresh.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        dismissLoadingOnce();
        if (result != null) {
            // expired must be set before the list reaches the adapter, because convert reads it as
            // rows bind.
            expired = result.isExpire();
            totalBonusView.setText(result.getTotal_money());
            if (null != adapter) {
                adapter.a(result.getList());
            }
        } else {
            showToast("请检查网络，刷新重试");
        }
    }

    @Override
    public void onGiftTaskLoaded(GiftTaskEntity result) {
        showToast("奖励领取成功，恭喜您！");
        // The money in the response becomes the new balance shown in the header.
        roleInfo.setGift_money(result.getMoney());
        bonusView.setText(roleInfo.getGift_money());
        if (null != roleInfo.getTaskEnity()) {
            roleInfo.getTaskEnity().setStatus(3);
            // position offset by one for the header view
            adapter.c(roleInfo.getTaskPostion() + 1);
        }
        // Checked again only while withdraw is disabled, since the new balance may now reach the
        // threshold of 5.
        if (!withdrawButton.isEnabled()) {
            updateWithdrawEnabled();
        }
    }

    @Override
    public void onGiftListError(ApiException error) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        dismissLoadingOnce();
        // The server message is preferred, with a generic network hint when it is empty.
        String errorMsg = !StringUtils.isEmpty(error.getMsg()) ? error.getMsg() : "请检查网络，刷新重试";
        showToast(errorMsg);
    }


    @Override
    public void onGiftRoleError(ApiException error) {
        // The spinner is stopped here only when no role is known, because with a role a refresh
        // goes to the task list and that callback stops it.
        if (roleInfo == null && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dismissLoadingOnce();
        // Code 80009 is handled like an empty role id: the header says no role exists instead of
        // showing a network hint.
        if (error.getCode() == 80009) {
            showRoleNotCreated();
            return;
        }
        showToast("请检查网络，刷新重试");
    }

    @Override
    public void onGiftTaskError(ApiException error) {
        String errorMsg;
        // Code 90009 sets expired, so rows bound from now on render as expired and can't be
        // claimed.
        if (error.getCode() == 90009) {
            expired = true;
            adapter.c();
            errorMsg = "您的任务已经过期，详情请阅读活动规则";
        } else {
            errorMsg = !StringUtils.isEmpty(error.getMsg()) ? error.getMsg() : "奖励领取失败，请重试";
        }
        showToast(errorMsg);
    }

    @Override
    public void onGiftRoleLoaded(GiftRoleInfoEntity result) {
        if (roleInfo == null && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // A result with no role id, or with no trans_level entries, is rejected and roleInfo keeps
        // its old value. An empty role id means no role was created; any other rejection is shown
        // as a network problem.
        if (result == null || TextUtils.isEmpty(result.getRole_id()) || result.getTrans_level() == null || result.getTrans_level().size() <= 0) {
            dismissLoadingOnce();
            if (result != null && TextUtils.isEmpty(result.getRole_id())) {
                showRoleNotCreated();
                return;
            }
            showToast("请检查网络，刷新重试");
            return;
        }

        // Stored before the task list is requested, so later clicks, refreshes and events act on
        // this role.
        roleInfo = result;
        if (!StringUtils.isEmpty(result.getLevel()) && !StringUtils.isEmpty(result.getRole_name())) {
            gameRoleInfoView.setTextColor(ContextCompat.getColor(ActionActivity.this, R.color.color999999));
            gameRoleInfoView.setText(result.getLevel() + "级    " + result.getRole_name());
        }
        bonusView.setText(result.getGift_money());
        updateAliVisibility();
        // On this path the loading tip is not dismissed; it stays until the task list callback
        // arrives.
        presenter.getTaskList(roleInfo.getRole_id(), this);

        updateWithdrawEnabled();
    }
}
