/*
 * Keeps one floating menu per process and lets a phone shake bring it back. init stores the
 * activity and creates the shake detector and vibrator, so it must run before the other methods,
 * which use those fields. A detected shake vibrates and calls showFloatWindow. showFloatWindow
 * builds the menu on first use, shows the existing one on later calls, and then stops shake
 * listening. setShakeToShow hides the menu and, when enabled, starts listening again. A click on
 * the menu opens the user-info dialog through DialogManager.
 */
package com.uu.plugin.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.qihoo360.replugin.RePlugin;
import com.uu.plugin.R;
import com.uu.plugin.ui.weight.floatmenu.FloatMenu;
import com.uu.plugin.ui.weight.floatmenu.FloatMenuItem;
import com.uu.plugin.ui.weight.floatmenu.OnMenuClickListener;
import com.uu.plugin.ui.weight.floatmenu.ShakeDetector;
import com.uu.plugin.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {
    private static FloatWindowManager instance;

    private List<FloatMenuItem> items = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> descriptions = new ArrayList<>();
    private List<Bitmap> icons = new ArrayList<>();

    private ShakeDetector shaker;
    private Vibrator vibrator;

    private FloatMenu floatWindow;
    private Activity activity;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs from the shake listener: a 500 ms vibration, then showFloatWindow. That call also stops
     * listening, so one shake shows the menu once until listenForShake runs again.
     */
    private void onShakeDetected() {
        vibrator.vibrate(500);
        showFloatWindow();
    }

    /**
     * Clears the four lists, so calling init again starts from empty ones. The detector and
     * vibrator are recreated for the given activity on each call.
     */
    public void init(Activity activity) {
        this.activity = activity;
        items.clear();
        titles.clear();
        descriptions.clear();
        icons.clear();
        for (int i = 0; i < icons.size(); i++) {
            items.add(new FloatMenuItem(titles.get(i), 0x99000000, 0x99000000, icons.get(i), descriptions.get(i)));
        }
        shaker = new ShakeDetector(activity);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Hides any menu already built. Passing false only hides the menu; it does not stop a shake
     * listener that is already running.
     */
    public void setShakeToShow(boolean enable) {
        if (floatWindow != null) {
            floatWindow.hide();
        }
        if (enable) {
            ToastHelper.show("摇一摇显示悬浮窗");
            listenForShake();
        }
    }

    public void showFloatWindow() {
        if (floatWindow == null) {
            // Built lazily from the stored activity and the items list. The logo bitmap is decoded
            // from the resources of RePlugin's plugin context.
            floatWindow = new FloatMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(RePlugin.getPluginContext().getResources(), R.mipmap.logo_float_bg))
                    .drawCircleMenuBackground(true)
                    .menuBackgroundColor(0xFFE4E3E1)
                    .showShadow(false)
                    .floatItems(items)
                    .defaultLocation(0)
                    .showBadgeNumber(false)
                    .menuClickListener(new OnMenuClickListener() {
                        @Override
                        public void onMenuClick() {
                            DialogManager.getInstance().openUserInfo();
                        }
                    }).build();
        } else {
            floatWindow.show();
        }
        // The float window is visible now, so shake detection is no longer needed
        shaker.stopListening();
    }

    public void listenForShake() {
        // The listener is a method reference back to onShakeDetected, so each shake runs the
        // vibrate-and-show path.
        shaker.startListening();
        shaker.setOnShakeListener(this::onShakeDetected);
    }
}
