/*
 * Runs in one of two modes fixed at construction. MODE_CONFIRM asks the user to confirm binding
 * the current game role, and MODE_INFO only shows the gift task rules. initViews picks which
 * section is visible and fills it, and initListeners wires the buttons only in confirm mode. The
 * confirm button queries the bind through the ActionActivity presenter, which calls back onSuccess
 * or onError here. A valid result is broadcast on EventBus with code 1009 and carries the role
 * entity.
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
import com.uu.plugin.account.callback.ResultCallback;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenOrientation;
import com.uu.plugin.entity.GiftBindRoleEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.error.HttpException;
import com.uu.plugin.ui.activity.ActionActivity;

import org.greenrobot.eventbus.EventBus;

public class BindRoleDialog extends BaseDialog implements View.OnClickListener,ResultCallback<GiftBindRoleEntity> {
    /**
     * Compared against mode; any value other than MODE_CONFIRM gets the rules layout.
     */
    public static int MODE_CONFIRM = 1000;
    public static int MODE_INFO = 1001;

    private int mode;

    private View roleLayout;
    private View ruleLayout;

    private TextView contentText;
    private View cancelView;
    private View sureView;

    private TextView ruleText;

    private ActionActivity activity;


    public BindRoleDialog(Context context,int mode) {
        super(context, null);
        // Cast without a check, so a context that is not an ActionActivity throws
        // ClassCastException here.
        activity = (ActionActivity) context;
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_bind_game_role;
    }

    @Override
    public void onSuccess(GiftBindRoleEntity data) {
        // A response is accepted only when both role id and role name are non-empty. Otherwise it
        // is treated as a failure and the dialog stays open.
        if(data == null || StringUtils.isEmpty(data.getRole_id()) || StringUtils.isEmpty(data.getRole_name())){

            showToast("绑定角色失败，请重试");
            return;
        }
        EventBus.getDefault().post(new MessageEvent(1009,data));
        dismiss();
    }

    @Override
    public void onError(HttpException error) {

        showToast(StringUtils.isEmpty(error.getServerMessage())?"绑定角色失败，请重试":error.getServerMessage());
    }

    @Override
    public void initViews() {
        setCancelableAndOutside(true);
        cancelView = findViewById(R.id.btn_bind_cancel);
        sureView = findViewById(R.id.btn_bind_sure);
        roleLayout = findViewById(R.id.ll_bind_role);
        ruleLayout = findViewById(R.id.ll_rule);
        ruleText = findViewById(R.id.tv_rule);

        contentText = findViewById(R.id.tv_bind_content);
        if(mode == MODE_CONFIRM){
            ruleLayout.setVisibility(View.GONE);
            roleLayout.setVisibility(View.VISIBLE);

            // The role name is wrapped in a font tag and rendered through Html.fromHtml, so it
            // shows in red inside the sentence.
            String content = "是否确定绑定当前角色：<font color='#D4341F'>"+activity.getRoleInfo().getRole_name()+"</font>，绑定后将不可更改";
            contentText.setText(Html.fromHtml(content));
        }else{
            roleLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.VISIBLE);
            // The scrolling movement method lets long rule text scroll inside the TextView itself.
            ruleText.setMovementMethod(new ScrollingMovementMethod());
            if(ScreenOrientation.Companion.isPortrait()){
                // In portrait only, the text is capped at the screen height minus 90dp. For
                // example, a 2000px screen at density 3 gives 2000 - 270 = 1730px.
                ruleText.setMaxHeight(ScreenUtils.getScreenHeight()- SizeUtils.dp2px(90));
            }
            if(!StringUtils.isEmpty(AppConfig.extraConfig.getNetConfig().getGift_task_content())){
                // The configured text carries literal backslash-n pairs, which are turned into
                // real line breaks. If the config text is empty, the layout's default text stays.
                ruleText.setText(AppConfig.extraConfig.getNetConfig().getGift_task_content().replace("\\n","\n"));
            }

        }
    }

    @Override
    public void initListeners() {
        // In info mode no buttons get listeners, so the dialog closes only through back or an
        // outside tap.
        if(mode == MODE_CONFIRM){
            ClickUtils.applySingleDebouncing(cancelView,AppConfig.INSTANCE.getDebounceInterval(), this);
            ClickUtils.applySingleDebouncing(sureView, AppConfig.INSTANCE.getDebounceInterval(),this);
        }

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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind_cancel:
                dismiss();
                break;
            case R.id.btn_bind_sure:
                if(activity != null){
                    activity.getPresenter().queryBindRole(this,activity);
                }
                break;
        }
    }
}
