/*
 * Lazily created singleton that runs SDK start-up: init reads and checks the game config from an
 * asset file, then about 2 seconds later asks SysInitManager to initialise, passing itself as the
 * callback. onSuccess stores the returned SysInitEntity, closes the loading dialog and dispatches
 * code 2000; a config error or a failed request dispatches 2001 with an error text. The
 * initializing flag rejects overlapping init calls and a stored entity rejects repeat ones, while
 * the loading dialog's listener calls init again when the dialog reports a result. The class also
 * sets an Activity's requested orientation from the screen size and parses optional extra-config
 * JSON into AppConfig.
 */
package com.uu.plugin.dispatch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.ScreenUtils;
import com.uu.plugin.bean.ExtraConfig;
import com.uu.plugin.callback.DialogCallback;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenOrientation;
import com.uu.plugin.entity.GameConfig;
import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.SysInitManager;
import com.uu.plugin.init.listener.SysInitCallback;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.MiscUtils;

/**
 * SDK 初始化管理器
 * 统一处理配置文件加载、系统初始化、横竖屏判断
 */
public class SdkInitializer implements SysInitCallback {

    private static SdkInitializer instance;
    private SysInitManager sysInitRequest;
    /**
     * Non-null only after onSuccess received a non-null entity; isInitialized relies on exactly
     * this field.
     */
    private SysInitEntity sysInitEntity;
    /**
     * Set at the start of init and cleared by onSuccess, onFailure, a config error or
     * dismissListener; while it is true, init returns at once.
     */
    private boolean initializing = false;

    private SdkInitializer() {
        sysInitRequest = new SysInitManager();
    }

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 加载游戏配置文件
     * @return 空字符串表示成功，否则返回错误信息
     */
    private String loadGameConfig() {
        // When the asset text is empty or missing, AppConfig.gameConfig is left as it was, so a
        // config from an earlier successful load still passes the checks below.
        String configJson = MiscUtils.readAssetFile(ContextProvider.getContext(), AppConfig.configFileName);
        if (!TextUtils.isEmpty(configJson)) {
            // Gson throws JsonSyntaxException here on malformed JSON instead of returning null.
            AppConfig.gameConfig = new Gson().fromJson(configJson, new TypeToken<GameConfig>(){}.getType());
        }

        if (AppConfig.gameConfig == null) {
            String errorMsg = "初始化失败，缺少配置文件" + AppConfig.configFileName + "，或配置文件内容格式错误";
            Log.e("UUSDK", errorMsg);
            return errorMsg;
        }

        // UUGameID, UUAppID, UUServerID and UUSign must all be non-empty; a single null or empty
        // value fails the load.
        if (TextUtils.isEmpty(AppConfig.gameConfig.getUUGameID()) ||
            TextUtils.isEmpty(AppConfig.gameConfig.getUUAppID()) ||
            TextUtils.isEmpty(AppConfig.gameConfig.getUUServerID()) ||
            TextUtils.isEmpty(AppConfig.gameConfig.getUUSign())) {

            String errorMsg = "初始化失败，加载配置文件" + AppConfig.configFileName
                + "失败，UUGameID、UUAppID、UUServerID 和 UUSign，为必填参数，请正确填写";
            Log.e("UUSDK", errorMsg);
            return errorMsg;
        }

        Logger.logDebug("UUSDK", "初始化加载配置文件成功");
        // An empty string means success; init treats any non-empty result as error text to report.
        return "";
    }

    /**
     * 检查并切换到可用的屏幕方向
     */
    public void adjustOrientation(Activity activity) {
        // The orientation is recomputed from the current screen before it is applied, so a change
        // of screen size since the last call is picked up.
        updateOrientation();

        switch (ScreenOrientation.currentOrientation) {
            case SensorLandscape:
                // The orientation is requested only when it differs, because
                // setRequestedOrientation on a running Activity can trigger a configuration change
                // and recreate the Activity.
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case SensorPortrait:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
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
        }
    }

    @Override
    public void onSuccess(SysInitEntity entity) {
        initializing = false;
        Logger.logDebug("UUSDK", "初始化成功");
        sysInitEntity = entity;

        DialogManager.getInstance().dismissWaiting();

        // A null entity still clears the busy flag and the loading dialog but leaves isInitialized
        // false, so a later init call tries again.
        if (sysInitEntity != null) {
            MessageDispatcher.getInstance().sendWithData(2000, "初始化成功");
        } else {
            MessageDispatcher.getInstance().sendWithData(2001, "初始化失败");
        }
    }

    @Override
    public void onFailure(ApiException e) {
        initializing = false;
        // The loading dialog is kept on screen with a retry text instead of being dismissed; init
        // restarts once that dialog calls dismissListener.
        DialogManager.getInstance().updateWaitingText("点击重试");
        Logger.logDebug("UUSDK", "初始化失败");
        MessageDispatcher.getInstance().sendWithData(2001, "初始化失败，请检查网络");
    }

    private DialogCallback dismissListener = new DialogCallback() {
        @Override
        public void onResult(boolean isSuccess) {
            // isSuccess is ignored: any result clears the busy flag and calls init(false), which
            // returns if initialisation has already succeeded and otherwise retries without
            // opening a new dialog.
            initializing = false;
            init(false);
        }
    };

    /**
     * 解析额外配置信息
     */
    public void loadExtraConfig(String jsonData) {
        Gson jsonParser = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // JSON.
        AppConfig.extraConfig = jsonParser.fromJson(jsonData, new TypeToken<ExtraConfig>(){}.getType());

        if (AppConfig.extraConfig == null) {
            Logger.logError("UUSDKPluginExtraInfo", "数据为空");
            // After a normal return AppConfig.extraConfig is therefore never null; missing data
            // becomes a default ExtraConfig.
            AppConfig.extraConfig = new ExtraConfig();
        } else {
            Logger.logDebug("UUSDK", AppConfig.extraConfig.toString());
        }
    }

    /**
     * 发起 SDK 初始化
     */
    public void init(boolean showDialog) {
        // Re-entry guard: a call made while the delayed request is pending or in flight returns
        // without effect.
        if(initializing)
            return;
        if(isInitialized())
            return;
        initializing = true;
        if (showDialog) {
            // The loading dialog is built on whatever ContextProvider holds, so it appears only if
            // that is a live Activity.
            DialogManager.getInstance().setContext(ContextProvider.getContext());
            DialogManager.getInstance().showWaitingWithListener("初始化中...", dismissListener);
        }

        // The config check runs synchronously on the caller's thread, before any network work
        // starts.
        String result = loadGameConfig();
        if (!TextUtils.isEmpty(result)) {
            // Clearing the flag here lets a later init retry once the config is fixed; the error
            // text goes out with code 2001 and the dialog is closed.
            initializing = false;
            MessageDispatcher.getInstance().sendWithData(2001, "" + result);
            DialogManager.getInstance().dismissWaiting();
            return;
        }

        // new Handler() binds to the calling thread's Looper, so init must be called from a Looper
        // thread, normally the main one; the request starts 2000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sysInitRequest.initSdk(SdkInitializer.this);
            }
        }, 2000);
    }

    /**
     * 更新当前屏幕方向
     */
    public void updateOrientation() {
        // Only an Activity context measures the screen: width greater than height means landscape,
        // so 1920x1080 gives SensorLandscape while 1080x1920 or a square screen gives
        // SensorPortrait; without an Activity context portrait is assumed.
        if (ContextProvider.getContext() != null && ContextProvider.getContext() instanceof Activity) {
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            ScreenOrientation.currentOrientation = width > height
                ? ScreenOrientation.SensorLandscape
                : ScreenOrientation.SensorPortrait;
        } else {
            ScreenOrientation.currentOrientation = ScreenOrientation.SensorPortrait;
        }
    }

    public boolean isInitialized() {
        SysInitEntity entity = sysInitEntity;
        return entity != null;
    }

    public SysInitEntity getSysInitEntity() {
        // Never returns null: before initialisation each call hands out a new empty SysInitEntity
        // that is not stored, so changes made to it are lost.
        return sysInitEntity == null ? new SysInitEntity() : sysInitEntity;
    }
}
