/*
 * Bridges the plugin and its host over an Android Messenger. handleMessage switches on
 * message.what from the host and calls the plugin's managers, while sendEmpty and sendWithData
 * send codes back through the Messenger given to setMessenger. Cases that touch UI or SDK setup
 * are posted to a main-looper Handler; the rest run on the calling thread. The obj payload is
 * turned into a string once, with null becoming empty, before any case runs. setMessenger must be
 * called before anything is sent, because sendMessage dereferences the stored Messenger.
 */
package com.uu.plugin.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.ScreenOrientation;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.utils.ToastUtils;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.storage.CredentialStore;

import org.greenrobot.eventbus.EventBus;

public class MessageDispatcher {

    private static MessageDispatcher instance;

    private Messenger messenger;
    /**
     * Guards code 1000 so SDK init runs at most once for this instance.
     */
    private boolean created = false;

    private MessageDispatcher() {
    }

    //DCL
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null)
                    instance = new MessageDispatcher();
            }
        }
        return instance;
    }

    public void sendEmpty(int key) {
        sendMessage(Message.obtain(null, key));
    }

    /**
     * Places the string in obj; the code alone goes in what.
     */
    public void sendWithData(int key, String data) {
        Message msg = Message.obtain(null, key);
        msg.obj = data;
        sendMessage(msg);
    }

    public void handleMessage(final Message message) {
        //消息内容
        final String data = message.obj == null ? "" : message.obj.toString();
        String logMessage = data == null ? "  宿主没有发送内容" : "  收到宿主内容：" + data;
        PluginLogger.logDebug("EventBus接收宿主信息：" + message.what + logMessage);
        switch (message.what) {
            // The flag is set before posting, so a second 1000 that arrives before the posted init
            // runs is still ignored.
            case 1000:
                if (created) {
                    return;
                }
                created = true;
                Log.d("", "Execute function：onCreate");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //初始化SDK
                        SdkInitializer.getInstance().init(true);
                    }
                });
                break;
            case 1001:
                // Ignored while a login is held or in progress; after a failed one the host may ask again.
                if (LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().loggingIn) {
                    return;
                }
                Log.d("", "Execute function：login");
                LoginManager.getInstance().login();
                break;
            // Logs out only a logged-in user; otherwise it only shows a toast.
            case 1005:
                Log.d("", "Execute function：logout");
                if (LoginManager.getInstance().isLoggedIn()) {
                    LoginManager.getInstance().logout(true);
                } else {
                    ToastUtils.show("");
                }
                break;
            // Prompts login again on the main thread, whatever the current login state.
            case 1003:
                Log.d("", "Execute function：switchAccount");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().promptLogin();
                    }
                });
                break;
            // Re-posts the same payload on the default EventBus as event 1007.
            case 1004:
                //转发为插件内部事件
                EventBus.getDefault().post(new MessageEvent(1007, data));
                break;
            // Login is checked inside the posted runnable, so the state at run time decides. The
            // payload is pay JSON that PayManager parses.
            case 1002:
                Log.d("", "Execute function：pay");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginManager.getInstance().isLoggedIn()) {
                            PayManager.getInstance().startPayFromJson(data);
                        } else {
                            ToastUtils.show("");
                        }
                    }
                });
                break;
            // Debug mode turns on only for the exact string true. Any other value, including
            // empty, turns it off and clears the credential cache.
            case 1100:
                //调试开关
                Log.d("", "" + data);
                AppConfig.debugEnabled = "true".equals(data);
                if (!AppConfig.debugEnabled) {
                    CredentialStore.clearCache();
                }
                break;
            case 1017:
                AntiAddictionManager.getInstance().checkOnStart();
                break;
            // Expects an enum constant name; an unknown or empty name falls back to Portrait.
            case 1015:
                //屏幕方向
                try {
                    ScreenOrientation.currentOrientation = ScreenOrientation.valueOf(data);
                } catch (IllegalArgumentException ex) {
                    ScreenOrientation.currentOrientation = ScreenOrientation.Portrait;
                }
                if (ScreenOrientation.currentOrientation == null) {
                    ScreenOrientation.currentOrientation = ScreenOrientation.Portrait;
                }
                break;
            case 1016:
                Logger.logDebug("", "PluginExtraInfo:" + data);
                SdkInitializer.getInstance().loadExtraConfig(data);
                break;
            // Role JSON goes to RoleReporter on the main thread, and RoleReporter checks login
            // itself.
            case 1101:
                Log.d("", "Execute function：report - createRole");
                //上报角色信息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoleReporter.getInstance().reportCreateRole(data);
                    }
                });
                break;
            case 1102:
                Log.d("", "Execute function：report - updateRole");
                //上报角色信息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoleReporter.getInstance().reportUpdateRole(data);
                    }
                });
                break;
            // Echoes the same code and payload back to the host, but only when logged in.
            case 1103:
                Log.d("", "Execute function：report - updateVIP");
                if (LoginManager.getInstance().isLoggedIn()) {
                    sendWithData(1103, data);
                } else {
                    ToastUtils.show("");
                }
                break;
            // Echoes the code back with no payload, again only when logged in.
            case 1104:
                Log.d("", "Execute function：report - passGameCard");
                if (LoginManager.getInstance().isLoggedIn()) {
                    sendEmpty(1104);
                } else {
                    ToastUtils.show("");
                }
                break;
            // Unknown codes are ignored after being logged.
            default:
                break;
        }
    }


    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * A RemoteException from the remote side is printed and dropped, so callers never learn that a
     * send failed.
     */
    public void sendMessage(Message message) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the posted cases on the main thread whichever thread delivered the message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

}
