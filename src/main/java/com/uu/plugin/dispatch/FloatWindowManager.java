/*
 * Shows a floating panel after the user shakes the device. show(true) hides any current window,
 * shows a toast and starts shake listening. A shake vibrates for 500 ms, then builds or reshows
 * the window and stops listening. init must run first, because it stores the activity and creates
 * the shake detector and vibrator that later calls use. Tapping the window opens the user-info
 * dialog.
 */
package com.uu.plugin.dispatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.qihoo360.replugin.RePlugin;
import com.uu.plugin.R;
import com.uu.plugin.ui.weight.shake.FloatClickListener;
import com.uu.plugin.ui.weight.shake.FloatItem;
import com.uu.plugin.ui.weight.shake.FloatWindow;
import com.uu.plugin.ui.weight.shake.ShakeDetector;
import com.uu.plugin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {

    private static FloatWindowManager instance;
    private Activity activity;
    private FloatWindow floatWindow;
    private Vibrator vibrator;
    private ShakeDetector panel;
    private List<FloatItem> items = new ArrayList<>();

    //标题文字
    private List<String> titles = new ArrayList<>();
    //副标题文字
    private List<String> subtitles = new ArrayList<>();
    //图标
    private List<Bitmap> icons = new ArrayList<>();

    //DCL
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null)
                    instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * Must be called with an activity before show, showWindow or scheduleVibrate. Calling it again
     * replaces the activity, detector and vibrator.
     */
    public void init(Activity context) {
        this.activity = context;

        items.clear();
        titles.clear();
        subtitles.clear();
        icons.clear();
        for (int i = 0; i < icons.size(); i++) {
            items.add(new FloatItem(titles.get(i), 0x99000000, 0x99000000, icons.get(i), subtitles.get(i)));
        }

        panel = new ShakeDetector(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * show(false) only hides the window. The window object is kept, so a later showWindow reshows
     * it instead of building a new one.
     */
    public void show(boolean open) {
        if (floatWindow != null) {
            floatWindow.hide();
        }
        if (open) {
            ToastUtils.show("摇一摇显示悬浮窗");
            scheduleVibrate();
        }
    }

    /**
     * The first call builds the window from the stored activity and items, with a background
     * decoded from the plugin's own resources; later calls only show it. Listening stops either
     * way, so the window appears at most once per shake session until scheduleVibrate runs again.
     */
    public void showWindow() {
        if (floatWindow == null) {
            floatWindow = new FloatWindow.Builder()
                    .setActivity(activity)
                    .setBackground(BitmapFactory.decodeResource(RePlugin.getPluginContext().getResources(), R.mipmap.logo_float_bg))
                    .setRounded(true)
                    .setColor(0xffE4E3E1)
                    .setShadow(false)
                    .setItems(items)
                    .setGravity(0)
                    .setDraggable(false)
                    .setClickListener(new FloatClickListener() {
                        @Override
                        public void onClick() {
                            DialogManager.getInstance().openUserInfo();
                        }
                    })
                    .build();
        } else {
            floatWindow.show();
        }
        panel.stopListening();
    }

    private void vibrateAndShow() {
        vibrator.vibrate(500L);
        showWindow();
    }

    /**
     * Registers the listener again on every call; each detected shake runs vibrateAndShow.
     */
    public void scheduleVibrate() {
        panel.startListening();
        panel.setShakeListener(this::vibrateAndShow);
    }
}
