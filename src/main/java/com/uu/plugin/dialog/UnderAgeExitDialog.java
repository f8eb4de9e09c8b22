/*
 * Tells an under-age player that the game will close, in one of two modes chosen at construction.
 * In acknowledge-only mode the button reads "我知道了" and only dismisses the dialog. Otherwise the
 * button exits the app at once, and a 6-second countdown relabels the button each second and exits
 * the app when it runs out. initView looks up the button and sets its text, bindEvent attaches the
 * click handler, and initData starts the countdown. A non-empty message replaces the layout's
 * content text.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;

public class UnderAgeExitDialog extends BaseDialog {

    private boolean acknowledgeOnly = false;//仅提供知悉按钮，不退出游戏
    private String message = "";
    /**
     * Looked up in initView and then used by the click handler and the countdown ticks.
     */
    private Button exitButton;

    public UnderAgeExitDialog(Context context, boolean acknowledgeOnly, String message) {
        super(context);
        this.acknowledgeOnly = acknowledgeOnly;
        this.message = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_under_age_exit_game;
    }

    @Override
    public void initView() {
        exitButton = findViewById(R.id.btn_exit);
        if(acknowledgeOnly) {//仅提示模式下更改按钮文字
            exitButton.setText("我知道了");

        }
        TextView tvContent = findViewById(R.id.tv_content);
        // A null or empty message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(message)){
            tvContent.setText(message);
        }
    }

    @Override
    public void bindEvent() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acknowledgeOnly) {//仅提供知悉按钮
                    dismiss();
                } else {
                    AppUtils.exitApp();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (!acknowledgeOnly) {
            // Runs 6000 ms, ticking every 1000 ms. Integer division truncates, so 5999 ms
            // remaining shows as "5s". onFinish exits the app even if the player never taps the
            // button.
            new CountDownTimer(6 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Guards the label update in case a tick arrives while the button has not been
                    // assigned.
                    if (exitButton != null) {
                        exitButton.setText("退出游戏(" + millisUntilFinished / 1000 + "s)");
                    }
                }

                @Override
                public void onFinish() {
                    AppUtils.exitApp();
                }
            }.start();
        }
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
}
