/*
 * Shows the credentials of a newly registered account and, on request, saves a screenshot of them
 * to the gallery. The constructor reports the login at once. initViews fills account and password
 * from loginInfo, initData sends code 2013 to the host, and the go button ends the flow by passing
 * loginInfo to LoginManager. From show until onStop the dialog listens on EventBus, and a type
 * 1007 event triggers the screenshot.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.manager.HostMessageDispatcher;
import com.uu.plugin.manager.LoginManager;
import com.uu.plugin.manager.RoleManager;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.ImageSaver;
import com.uu.plugin.utils.DevLogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegSuccessDialog extends BaseDialog {
    private TextView tipsText;
    /**
     * Kept for the dialog's life: initViews reads it, and the go button passes it on.
     */
    private LoginUserInfoEntity loginInfo;

    /**
     * The view captured for the screenshot, so everything inside it, including both credentials,
     * ends up in the saved image.
     */
    private View rootView;

    public RegSuccessDialog(Context context, LoginUserInfoEntity loginUserInfoEntity) {
        super(context, null);
        this.loginInfo = loginUserInfoEntity;

        // The login is reported at construction, before the dialog is shown. loginInfo must be
        // non-null, because initViews reads it directly.
        RoleManager.Companion.getInstance().getReporter().reportLogin(loginInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reg_success;
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.root);

        TextView accountText = findViewById(R.id.tv_account);
        TextView passwordText = findViewById(R.id.tv_psd);
        tipsText = findViewById(R.id.tv_tips);

        accountText.setText(loginInfo.getUsername());
        passwordText.setText(loginInfo.getPassword());
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevLogUtils.INSTANCE.debug("注册成功点击进入游戏");
                // Dismisses first, then hands loginInfo to LoginManager with a null attached
                // dialog.
                dismiss();
                LoginManager.Companion.getInstance().attachDialog(null).onUserInfoSuccess(loginInfo);
            }
        });
    }

    @Override
    public void initData() {
        HostMessageDispatcher.Companion.getInstance().sendCode(2013);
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
        return "注册成功";
    }

    @Override
    public boolean getShowBackButton() {
        return false;
    }

    private void saveScreenshot(String type) {
        try {
            // The image title is the host app's name plus a fixed suffix, and the bitmap comes
            // from rootView. Any exception in capturing or saving is caught; the tips line then
            // turns red and asks the user to take a screenshot by hand.
            ImageSaver.Companion.getInstance().saveImage(DeviceUtils.getAppName(com.qihoo360.replugin.RePlugin.getHostContext()) + "游戏账号",
                    ImageSaver.Companion.getInstance().captureView(rootView), null);
        } catch (Exception e) {
            e.printStackTrace();
            tipsText.setText("账号、密码自动截图保存至相册失败。请手动截图保存，以免账号丢失！");
            tipsText.setTextColor(getContext().getColor(R.color.colorF93E40));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Only type 1007 is handled. Its content is cast to String, so content of any other type
        // throws here.
        if (event.getType() == 1007) {
            saveScreenshot((String) event.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(RegSuccessDialog.this);
    }

    @Override
    public void show() {
        super.show();
        // Registering in show and unregistering in onStop gives one subscription per showing.
        EventBus.getDefault().register(RegSuccessDialog.this);
    }
}
