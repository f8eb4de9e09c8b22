package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.flow.MessageDispatcher;
import com.uu.plugin.flow.RoleManager;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.ScreenshotUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the new account and password after registration. When event 1007 arrives, it saves a
 * screenshot of them to the album.
 */
public class RegSuccessDialog extends BaseDialog {
    private TextView tipsText;
    private LoginUserInfoEntity loginInfo;

    private View rootView;

    public RegSuccessDialog(Context context, LoginUserInfoEntity loginUserInfoEntity) {
        super(context);
        this.loginInfo = loginUserInfoEntity;

        // User info is set at construction, before the dialog is shown. loginInfo must be
        // non-null, because initView reads it directly.
        RoleManager.getInstance().getRoleHelper().setUserInfo(loginInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reg_success;
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.root);

        TextView accountText = (TextView) findViewById(R.id.tv_account);
        TextView passwordText = (TextView) findViewById(R.id.tv_psd);
        tipsText = (TextView) findViewById(R.id.tv_tips);

        accountText.setText(loginInfo.getUsername());
        passwordText.setText(loginInfo.getPassword());
    }

    @Override
    public void initData() {
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErrorReporter.report("注册成功点击进入游戏");
                dismiss();
                // Dismisses first, then reports login success with the registered info.
                LoginManager.getInstance().bindDialog(null).onLoginSuccess(loginInfo);
            }
        });
    }

    @Override
    public void bindEventListeners() {
        MessageDispatcher.getInstance().sendMessage(2013);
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
        return "注册成功";
    }

    @Override
    public boolean isBackVisible() {
        return false;
    }

    /**
     * On any failure, the tip switches to a red warning asking for a manual screenshot. The album
     * name is the app name followed by 游戏账号.
     */
    private void saveScreenshot(String type) {
        try {
            ScreenshotUtils.getInstance().saveToAlbum(DeviceUtils.getAppName(com.qihoo360.replugin.a_2.a()) + "游戏账号",
                    ScreenshotUtils.getInstance().viewToBitmap(rootView));
        } catch (Exception e) {
            e.printStackTrace();
            tipsText.setText("账号、密码自动截图保存至相册失败。请手动截图保存，以免账号丢失！");
            tipsText.setTextColor(getContext().getColor(R.color.colorF93E40));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        if (event.getType() == 1007) {
            // The content is cast to String, so a 1007 event carrying another type throws
            // ClassCastException.
            saveScreenshot((String) event.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().b(RegSuccessDialog.this);
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().a(RegSuccessDialog.this);
    }
}
