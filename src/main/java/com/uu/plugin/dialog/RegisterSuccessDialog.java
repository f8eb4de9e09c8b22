/*
 * Shows a newly registered account's username and password, and hands the user info to
 * RoleReporter's role manager as soon as it is constructed. initData asks MessageDispatcher to
 * send an empty message 2013. While shown, the dialog listens on EventBus, and a type 1007 event
 * captures the root view and saves it to the album. Registration in show is paired with
 * unregistration in onStop. The button dismisses the dialog and passes the same user info to
 * LoginManager's onLoginSuccess.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.dispatch.LoginManager;
import com.uu.plugin.dispatch.MessageDispatcher;
import com.uu.plugin.dispatch.RoleReporter;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.ScreenshotSaver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSuccessDialog extends BaseDialog {
    private LoginUserInfoEntity userInfo;
    private TextView tipsText;
    private View contentView;

    public RegisterSuccessDialog(Context context, LoginUserInfoEntity info) {
        super(context);
        userInfo = info;
        RoleReporter.getInstance().getRoleManager().setUserInfo(userInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reg_success;
    }

    private void saveScreenshot(String subTitle){
        try {
            // Album name is the app name plus a fixed suffix. Any exception from capturing or
            // saving lands in the catch.
            ScreenshotSaver.getInstance().saveBitmapToAlbum(DeviceUtils.getAppName(com.qihoo360.replugin.a_2.a())+"游戏账号", ScreenshotSaver.getInstance().captureView(contentView));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the tips line turns to a warning color and asks the user to screenshot
            // manually so the account is not lost.
            tipsText.setText("账号、密码自动截图保存至相册失败。请手动截图保存，以免账号丢失！");
            tipsText.setTextColor(getContext().getColor(R.color.colorF93E40));
        }
    }

    @Override
    public void initView() {
        // saveScreenshot captures this view, so an event arriving before initView would pass null
        // to captureView.
        contentView = findViewById(R.id.root);
        TextView accountText = findViewById(R.id.tv_account);
        TextView passwordText = findViewById(R.id.tv_psd);
        tipsText = findViewById(R.id.tv_tips);

        accountText.setText(userInfo.getUsername());
        passwordText.setText(userInfo.getPassword());
    }

    @Override
    public void bindEvent() {
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginLogger.logDebug("注册成功点击进入游戏");
                dismiss();
                // The user info given to the constructor is passed on after the dialog closes.
                LoginManager.getInstance().attachDialog(null).onLoginSuccess(userInfo);
            }
        });
    }

    @Override
    public void initData() {
        MessageDispatcher.getInstance().sendEmpty(2013);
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
        return "注册成功";
    }

    @Override
    public boolean isBackVisible() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Other event types are ignored. The content is cast to String, so a non-String payload
        // throws ClassCastException.
        if (event.getType() == 1007){
            String subTitle = (String) event.getContent();
            saveScreenshot(subTitle);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops screenshot events reaching a dialog that is no longer visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
    }
}
