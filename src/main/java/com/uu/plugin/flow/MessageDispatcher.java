/*
 * Singleton bridge to the host over an Android Messenger. handleMessage maps each host request,
 * keyed by message.what, to calls on SdkInitManager, LoginManager, PayManager, RoleManager and
 * IdentityCheckManager. sendMessage and sendMessageWithText reply through the Messenger set by
 * setMessenger. Init, pay, switch-account and role reports are posted to the main thread; the
 * other codes run on the thread that delivered the message. Several codes require a logged-in user
 * and otherwise show a toast.
 */
package com.uu.plugin.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.config.OrientationUtil;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.ToastHelper;
import com.uu.plugin.utils.storage.PasswordStore;

public class MessageDispatcher {
    private static MessageDispatcher instance = null;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread handled
     * the message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be set through setMessenger before any send, because sendRemote uses it without a null
     * check.
     */
    private Messenger messenger;

    /**
     * Set by the first 1000 message and never reset, so init is started from here at most once.
     */
    private boolean created = false;

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }

        return instance;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * A RemoteException, such as one from a dead host process, is only printed. The message is
     * lost and the caller is not told.
     */
    public void sendRemote(Message message) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(int what) {
        Message message = Message.obtain(null, what);

        sendRemote(message);
    }

    public void sendMessageWithText(int what, String text) {
        Message message = Message.obtain(null, what);

        message.obj = text;

        sendRemote(message);
    }

    public void handleMessage(Message message) {
        // A missing obj becomes "", so every case below receives a non-null data string.
        String data = message.obj == null ? "" : message.obj.toString();

        ErrorReporter.report("EventBus接收宿主信息：" + message.what + (data == null ? "  宿主没有发送内容" : "  收到宿主内容：" + data));

        switch (message.what) {
            case 1000: {
                if (created) {
                    return;
                }

                created = true;

                Log.d("UUSDK", "Execute function：onCreate");

                // startInit creates a Handler for its delayed request, which needs a Looper
                // thread; posting to mainHandler provides one.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkInitManager.getInstance().startInit(true);
                    }
                });

                break;
            }
            case 1002: {
                Log.d("UUSDK", "Execute function：pay");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The login state is checked when the posted task runs, not when the
                        // message arrives.
                        if (LoginManager.getInstance().isLoggedIn()) {
                            PayManager.getInstance().setPayParams(data);
                        } else {
                            ToastHelper.show("请登录");
                        }
                    }
                });

                break;
            }
            case 1001: {
                // Later 1001 messages are ignored while a login is held or in progress; after a
                // failed one the host may ask again.
                if (LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().isLoggingIn) {
                    return;
                }

                Log.d("UUSDK", "Execute function：login");

                LoginManager.getInstance().login();
                break;
            }
            case 1005: {
                Log.d("UUSDK", "Execute function：logout");

                if (LoginManager.getInstance().isLoggedIn()) {
                    LoginManager.getInstance().logout(true);
                } else {
                    ToastHelper.show("请登录");
                }
                break;
            }
            case 1003: {
                Log.d("UUSDK", "Execute function：switchAccount");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().notifyNotLogin();
                    }
                });

                break;
            }
            case 1004: {
                // Re-posted to EventBus subscribers as a MessageEvent with code 1007, carrying the
                // same data.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1007, data));
                break;
            }
            case 1104: {
                Log.d("UUSDK", "Execute function：report - passGameCard");

                if (LoginManager.getInstance().isLoggedIn()) {
                    // For 1104 and 1103, the same code is sent back to the host once a login
                    // exists; for 1103 the data goes with it.
                    sendMessage(1104);
                } else {
                    ToastHelper.show("请登录");
                }
                break;
            }
            case 1101: {
                Log.d("UUSDK", "Execute function：report - createRole");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoleManager.getInstance().onRoleCreate(data);
                    }
                });
                break;
            }
            case 1102: {
                Log.d("UUSDK", "Execute function：report - updateRole");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoleManager.getInstance().onRoleUpdate(data);
                    }
                });
                break;
            }
            case 1103: {
                Log.d("UUSDK", "Execute function：report - updateVIP");

                if (LoginManager.getInstance().isLoggedIn()) {
                    sendMessageWithText(1103, data);
                } else {
                    ToastHelper.show("请登录");
                }
                break;
            }
            case 1015: {
                // 无法识别的方向按竖屏处理
                try {
                    // valueOf matches only the exact constant name, such as "Landscape", so a
                    // difference in case also fails.
                    OrientationUtil.orientation = OrientationUtil.valueOf(data);
                } catch (IllegalArgumentException e) {
                    OrientationUtil.orientation = null;
                }

                if (OrientationUtil.orientation == null) {
                    OrientationUtil.orientation = OrientationUtil.Portrait;
                }

                break;
            }
            case 1016: {
                DebugLogger.log("UUSDK", "PluginExtraInfo:" + data);

                SdkInitManager.getInstance().saveExtraConfig(data);

                break;
            }
            case 1100: {
                Log.d("UUSDK", "接收Dubug开关：" + data);

                // Only the exact text "true" enables debug. Anything else, including "", disables
                // it and clears PasswordStore.
                AppConfig.debugEnabled = "true".equals(data);

                if (!AppConfig.debugEnabled) {
                    PasswordStore.clear();
                }
                break;
            }
            case 1017: {
                IdentityCheckManager.getInstance().resumeCountdown();
                break;
            }
            default:
                break;
        }
    }
}
