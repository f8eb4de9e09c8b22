/*
 * Base for the plugin's dialogs. The constructor sizes the window from getDialogWidth and
 * getDialogHeight and makes it non-cancelable, with no animation and no background. onCreate
 * registers the dialog in DialogStack, wires the optional back, close and title views, and then
 * calls initView, initData and bindEventListeners. Dismissal removes the dialog from DialogStack
 * again.
 */
package com.uu.plugin.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uu.plugin.R;
import com.uu.plugin.flow.SdkInitManager;
import com.uu.plugin.utils.DialogStack;
import com.uu.plugin.utils.ToastHelper;

public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected ImageView backButton;
    protected ImageView closeButton;
    private TextView titleView;

    public BaseDialog(Context context) {
        // The style is looked up by name in the context's package. If it is absent, getIdentifier
        // returns 0, and Dialog then falls back to its default theme.
        super(context, context.getResources().getIdentifier("PluginDialogStyle", "style", context.getPackageName()));
        this.context = context;

        SdkInitManager.getInstance().resolveOrientation();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int width = (int) com.qihoo360.replugin.a_2.c().getResources().getDimension(R.dimen.qb_px_960);
        View view = LayoutInflater.from(com.qihoo360.replugin.a_2.c()).inflate(getLayoutId(), null);
        // A getDialogHeight of 0 maps to -2, the WRAP_CONTENT value; any other value, including -1
        // for MATCH_PARENT, is used as given. Width instead starts from the qb_px_960 dimension,
        // which getDialogWidth replaces only when it returns a non-zero value.
        int height = (getDialogHeight() == 0) ? -2 : getDialogHeight();

        if (getDialogWidth() != 0) {
            width = getDialogWidth();
        }

        setContentView(view, new LinearLayout.LayoutParams(width, height));
        
        // The window is resized only when one side is MATCH_PARENT; otherwise it stays sized to
        // its content.
        if (width == -1 || height == -1) {
            getWindow().setLayout(width, height);
        }
        
        // Back presses and outside touches are both ignored until setDismissable(true) or
        // setCancelable is called.
        setDismissable(false);

        getWindow().setWindowAnimations(0);
        // An empty ColorDrawable is transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog runs onCreate on the first show, so the stack holds only dialogs that were shown
        // and not yet dismissed. Setting another OnDismissListener after this point replaces the
        // one below and leaves the dialog in DialogStack.
        DialogStack.getInstance().addDialog(this);

        initViews();
        initView();
        initData();
        bindEventListeners();

        setOnDismissListener(v -> {
            onDismiss2(v);
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

    }

    private void onDismiss2(DialogInterface dialog) {
        DialogStack.getInstance().removeDialog(this);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBackClick(View view) {
        dismiss();
    }

    private void initViews() {
        // The back, close and title views are optional; a layout without those ids simply skips
        // their setup.
        backButton = findViewById(R.id.iv_back);
        if (backButton != null) {
            backButton.setVisibility(isBackVisible() ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(view -> {
                onBackClick(view);
            });
        }

        closeButton = findViewById(R.id.iv_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                onCloseClick(view);
            });
        }

        titleView = findViewById(R.id.tv_title);
        if (titleView != null && !TextUtils.isEmpty(getDialogTitle())) {
            titleView.setText(getDialogTitle());
        }
    }

    protected void showToast(String text) {
        ToastHelper.show(text);
    }

    protected void setDismissable(boolean dismissable) {
        setCancelable(dismissable);
        setCanceledOnTouchOutside(dismissable);
    }

    public void setCloseVisible(boolean visible) {
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isBackVisible() {
        return true;
    }

    /**
     * 对话框宽度（0表示使用默认宽度）
     */
    public abstract int getDialogWidth();

    /**
     * 对话框高度（0表示wrap_content）
     */
    public abstract int getDialogHeight();

    /**
     * 对话框标题
     */
    public abstract String getDialogTitle();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void bindEventListeners();
}
