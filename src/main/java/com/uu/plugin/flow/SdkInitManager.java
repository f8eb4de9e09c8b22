/*
 * Singleton that runs the plugin's one-time initialization and chooses screen orientation.
 * startInit validates the local game config file, then after 2 seconds asks InitService to load
 * system settings, with this object as the callback. onSysInitLoaded stores the result, which
 * marks the SDK initialized; onSysInitError leaves it unset so init can be retried. Progress
 * appears in DialogManager's tip dialog, and outcomes go to the host as code 2000 or 2001 through
 * MessageDispatcher.
 */
package com.uu.plugin.flow;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.bean.ExtraConfig;
import com.uu.plugin.callback.DialogCallback;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.entity.GameConfig;
import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.login.InitService;
import com.uu.plugin.login.callback.SysInitCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.ConfigReader;
import com.uu.plugin.utils.DebugLogger;

public class SdkInitManager implements SysInitCallback {
    private static SdkInitManager instance = null;

    /**
     * True from the start of startInit until a callback or a config failure, which blocks
     * overlapping requests.
     */
    private boolean initializing = false;
    private InitService initRequest;
    /**
     * Null until a load succeeds; both isInitialized and getSysInitEntity depend on that.
     */
    private SysInitEntity sysInitEntity;

    private SdkInitManager() {
        initRequest = new InitService();
    }

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }

        return instance;
    }

    public boolean isInitialized() {
        return sysInitEntity != null;
    }

    /**
     * Before init completes, each call returns a new empty entity, so callers never receive null.
     */
    public SysInitEntity getSysInitEntity() {
        if (sysInitEntity == null) {
            return new SysInitEntity();
        }

        return sysInitEntity;
    }

    /**
     * showDialog is true on the host's first request and false on retries from initCallback. Both
     * paths return early while a request is in flight or after init has succeeded.
     */
    public void startInit(boolean showDialog) {
        if (initializing) {
            return;
        }

        if (isInitialized()) {
            return;
        }

        initializing = true;

        if (showDialog) {
            // The tip dialog reads DialogManager's stored context, so the context is set before
            // showTipWithCallback.
            DialogManager.getInstance().setContext(AppContext.getContext());
            DialogManager.getInstance().showTipWithCallback("初始化中...", initCallback);
        }

        String errorMessage = validateConfig();
        if (!TextUtils.isEmpty(errorMessage)) {
            // The flag is cleared before returning, so a later call can try again once the config
            // file is fixed.
            initializing = false;

            MessageDispatcher.getInstance().sendMessageWithText(2001, errorMessage + "");
            DialogManager.getInstance().dismissTip();
            return;
        }

        // new Handler() uses the calling thread's Looper, so startInit must be called on a Looper
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRequest.init(SdkInitManager.this);
            }
        }, 2000);
    }

    /**
     * Whatever boolean it receives, it clears initializing and calls startInit(false), which
     * returns at once if init already succeeded.
     */
    private DialogCallback initCallback = new DialogCallback() {
        @Override
        public void onResult(boolean bool) {
            initializing = false;
            startInit(false);
        }
    };

    public void saveExtraConfig(String extraJson) {
        Gson gson = new Gson();
        // Gson returns null for empty input, and the branch below replaces that with a default
        // ExtraConfig.
        AppConfig.extraConfig = gson.fromJson(extraJson, new TypeToken<ExtraConfig>() {
        }.getType());

        if (AppConfig.extraConfig == null) {
            DebugLogger.warn("UUSDKPluginExtraInfo", "数据为空");

            AppConfig.extraConfig = new ExtraConfig();
        } else {
            DebugLogger.log("UUSDK", AppConfig.extraConfig.toString());
        }
    }

    /**
     * Returns "" when valid, otherwise the error text. An empty or unreadable file leaves any
     * earlier AppConfig.gameConfig in place; malformed JSON clears it.
     */
    private String validateConfig() {
        String configString = ConfigReader.readConfigFile(AppContext.getContext(), AppConfig.configFile);

        if (!TextUtils.isEmpty(configString)) {
            Gson gson = new Gson();
            try {
                AppConfig.gameConfig = gson.fromJson(configString, new TypeToken<GameConfig>() {
                }.getType());
            } catch (RuntimeException e) {
                AppConfig.gameConfig = null;
            }
        }

        if (AppConfig.gameConfig == null) {
            String message = "初始化失败，缺少配置文件" + AppConfig.configFile + "，或配置文件内容格式错误";
            Log.e("UUSDK", message);

            return message;
        }

        // All four ids must be non-empty. For example, a file that parses but lacks UUSign still
        // fails here.
        if (TextUtils.isEmpty(AppConfig.gameConfig.getUUGameID())
                || TextUtils.isEmpty(AppConfig.gameConfig.getUUAppID())
                || TextUtils.isEmpty(AppConfig.gameConfig.getUUServerID())
                || TextUtils.isEmpty(AppConfig.gameConfig.getUUSign())) {
            String message = "初始化失败，加载配置文件" + AppConfig.configFile + "失败，UUGameID、UUAppID、UUServerID 和 UUSign，为必填参数，请正确填写";
            Log.e("UUSDK", message);

            return message;
        }

        DebugLogger.log("UUSDK", "初始化加载配置文件成功");

        return "";
    }

    public void applyOrientation(Activity activity) {
        resolveOrientation();

        // Each branch calls setRequestedOrientation only when the value differs. Any constant not
        // listed, including Portrait, falls to the portrait default.
        switch (OrientationUtil.orientation) {
            case Landscape:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case SensorLandscape:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case SensorPortrait:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Picks a sensor orientation from the screen's shape. A 2400 by 1080 screen gives
     * SensorLandscape. A square screen, or a context that is missing or not an Activity, gives
     * SensorPortrait.
     */
    public void resolveOrientation() {
        if (AppContext.getContext() != null) {

            if (AppContext.getContext() instanceof Activity) {
                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();

                if (width > height) {
                    OrientationUtil.orientation = OrientationUtil.SensorLandscape;
                } else {
                    OrientationUtil.orientation = OrientationUtil.SensorPortrait;
                }
            } else {
                OrientationUtil.orientation = OrientationUtil.SensorPortrait;
            }
        } else {
            OrientationUtil.orientation = OrientationUtil.SensorPortrait;
        }
    }

    @Override
    public void onSysInitLoaded(SysInitEntity sysInitEntity) {
        // The flag is cleared first, so startInit can run again if the entity came back null.
        initializing = false;

        DebugLogger.log("UUSDK", "初始化成功");

        this.sysInitEntity = sysInitEntity;
        DialogManager.getInstance().dismissTip();

        if (this.sysInitEntity != null) {
            MessageDispatcher.getInstance().sendMessageWithText(2000, "初始化成功");
        } else {
            MessageDispatcher.getInstance().sendMessageWithText(2001, "初始化失败");
        }
    }

    @Override
    public void onSysInitError(ApiError error) {
        initializing = false;

        // The tip stays open with retry text, and initCallback starts init again when the tip
        // dialog invokes it.
        DialogManager.getInstance().updateTipText("点击重试");

        DebugLogger.log("UUSDK", "初始化失败");
        MessageDispatcher.getInstance().sendMessageWithText(2001, "初始化失败，请检查网络");
    }
}
