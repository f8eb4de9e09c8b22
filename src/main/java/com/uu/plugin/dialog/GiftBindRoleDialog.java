/*
 * Works in one of two modes chosen at construction. MODE_CONFIRM_BIND asks the user to confirm
 * binding the activity's current role; any other mode shows gift-task rules. In confirm mode, the
 * confirm button calls the presenter's bindRole with this dialog as the callback. A reply carrying
 * both a role id and a role name is posted as a MessageEvent with code 1009, and the dialog
 * closes. Rule mode only displays text from AppConfig.extraConfig and wires no buttons.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenOrientation;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.listener.GenericCallback;
import com.uu.plugin.ui.activity.ActionActivity;

public class GiftBindRoleDialog extends BaseDialog implements View.OnClickListener, GenericCallback<GiftBindRoleEntity> {

    /**
     * Both modes are compared with == in initView and bindEvent; any value other than
     * MODE_CONFIRM_BIND selects the rule view.
     */
    public static int MODE_CONFIRM_BIND = 1000;
    public static int MODE_SHOW_RULE = 1001;

    private int mode;
    private ActionActivity activity;
    private View cancelButton;
    private View confirmButton;
    private View roleLayout;
    private View ruleLayout;
    private TextView ruleText;
    private TextView bindContentText;

    public GiftBindRoleDialog(Context context, int mode) {
        super(context);
        // This is a direct cast, so a context of any other type throws ClassCastException while
        // the dialog is being built.
        activity = (ActionActivity) context;
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_bind_game_role;
    }

    @Override
    public void onBindSuccess(GiftBindRoleEntity data) {
        // A null entity, or an empty role_id or role_name, is treated as a failure and keeps the
        // dialog open.
        if (data != null
                && !StringUtils.isEmpty(data.getRole_id())
        && !StringUtils.isEmpty(data.getRole_name())) {

            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1009, data));

            dismiss();
        } else {
            showToast("绑定角色失败，请重试");
        }

    }

    @Override
    public void onFailure(ApiException apiException) {
        // Shows the exception's error message when it is non-empty, otherwise the fixed retry
        // text; the dialog stays open.
        showToast(!StringUtils.isEmpty(apiException.getErrorMessage()) ? apiException.getErrorMessage() : "绑定角色失败，请重试");
    }


    @Override
    public void initView() {
        setDialogCancelable(true);
        cancelButton = findViewById(R.id.btn_bind_cancel);
        confirmButton = findViewById(R.id.btn_bind_sure);
        roleLayout = findViewById(R.id.ll_bind_role);
        ruleLayout = findViewById(R.id.ll_rule);
        ruleText = findViewById(R.id.tv_rule);
        bindContentText = findViewById(R.id.tv_bind_content);
        if (mode == MODE_CONFIRM_BIND) {
            ruleLayout.setVisibility(View.GONE);
            roleLayout.setVisibility(View.VISIBLE);
            // Reads the role name from the activity's current role info. The surrounding font
            // markup, rendered by Html.fromHtml, colours only the name.
            bindContentText.setText(Html.fromHtml("是否确定绑定当前角色：<font color='#D4341F'>" + activity.getRoleInfo().getRole_name() + "</font>，绑定后将不可更改"));
        } else {
            roleLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.VISIBLE);
            // Lets the rule text scroll inside its own bounds once the text exceeds its height
            // limit.
            ruleText.setMovementMethod(new ScrollingMovementMethod());

            // In landscape the text is capped at the screen height minus 90dp. For example, a
            // 1080px-high screen at density 3 gives 1080 - 270 = 810px.
            if (!ScreenOrientation.isPortrait()) {
                ruleText.setMaxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(90));
            }

            if (!StringUtils.isEmpty(AppConfig.extraConfig.getGift_task_content())) {
                // The config text stores line breaks as a backslash followed by n; replacing them
                // produces real newlines. A null or empty value leaves the layout's own text in
                // place.
                ruleText.setText(AppConfig.extraConfig.getGift_task_content().replace("\\n", "\n"));
            }
        }
    }

    @Override
    public void bindEvent() {
        // Rule mode registers no click handlers, so that dialog closes only through cancellation,
        // which initView enables.
        if (mode == MODE_CONFIRM_BIND) {
            ClickUtils.applySingleDebouncing(cancelButton, AppConfig.clickIntervalMillis, this);
            ClickUtils.applySingleDebouncing(confirmButton, AppConfig.clickIntervalMillis, this);
        }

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
            case R.id.btn_bind_cancel:
                dismiss();
                break;
            case R.id.btn_bind_sure:
                if (activity != null) {
                    // The reply arrives at onBindSuccess or onFailure on this dialog.
                    activity.getPresenter().bindRole(GiftBindRoleDialog.this, activity);
                }
                break;
        }
    }
}
