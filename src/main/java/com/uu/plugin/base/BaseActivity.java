/*
 * Base for plugin activities. onCreate applies the orientation from SdkInitManager, sets up a
 * window without a status bar, and inflates getRootView. It then passes any intent extras to
 * getBundleExtras and calls initView, initData and bindEvenListener in that order, so data setup
 * can rely on views and listeners are bound last.
 */
package com.uu.plugin.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.qihoo360.replugin.loader.a.PluginActivity;
import com.uu.plugin.flow.SdkInitManager;
import com.uu.plugin.utils.NotProguard;
import com.uu.plugin.utils.ToastHelper;

@NotProguard
public abstract class BaseActivity extends PluginActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitManager.getInstance().applyOrientation(this);

        BarUtils.setStatusBarVisibility(getWindow(), false);
        // Cutout mode exists only from API 28, so on older devices the window keeps its default
        // layout even when isRoundFullScreen returns true.
        if (isRoundFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(getRootView());

        mContext = this;

        Bundle bundle = getIntent().getExtras();
        // Extras are passed only when present, so subclasses overriding getBundleExtras never
        // receive null.
        if (getIntent().getExtras() != null) {
            getBundleExtras(bundle);
        }

        initView();
        initData();
        bindEvenListener();
    }

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData();

    protected void bindEvenListener() {
    }

    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract boolean isRoundFullScreen();

    protected void showToast(String text) {
        ToastHelper.show(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
