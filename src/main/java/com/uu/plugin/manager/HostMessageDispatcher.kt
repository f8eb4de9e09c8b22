/*
 * Receives integer-coded Messages from the host and turns each into a plugin action. It sends
 * coded replies back through the Messenger set with setMessenger. handleMessage reads obj as
 * string content, gates 1000 and 1001 using the created flag and login state, then dispatches on
 * what. Some actions are posted as Runnables to a main-looper Handler; the rest run directly on
 * the thread that called handleMessage. sendCode and sendCodeWithPayload need setMessenger to have
 * supplied a Messenger.
 */
package com.uu.plugin.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.ToastUtils
import com.uu.plugin.utils.sp.LoginInfoUtils
import org.greenrobot.eventbus.EventBus
import kotlin.LazyThreadSafetyMode

class HostMessageDispatcher private constructor() {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread
     * delivered the message.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var messenger: Messenger? = null
    /**
     * Set by the first 1000 and never cleared, so init is posted at most once and login is refused
     * before it.
     */
    private var created = false

    companion object {
        val instance: HostMessageDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HostMessageDispatcher()
        }
    }


    /**
     * A RemoteException is printed and swallowed, so callers get no signal. A null messenger fails
     * at the !! with an uncaught NullPointerException.
     */
    private fun sendMessage(message: Message) {
        try {
            messenger!!.send(message)
        } catch (e1: RemoteException) {
            e1.printStackTrace()
        }
    }

    /**
     * 只是发送Message，不带内容
     *
     * @param code 发送的Message
     */
    fun sendCode(code: Int) {
        // obj stays null, so the host receives only the code.
        sendMessage(Message.obtain(null, code))
    }

    /**
     * 发送 Message 带内容
     *
     * @param code    发送的Message
     * @param content Message 内容
     */
    fun sendCodeWithPayload(code: Int, content: String?) {
        val message = Message.obtain(null, code)
        message.obj = content
        sendMessage(message)
    }

    /**
     * Login is checked when the runnable runs on the main thread, not when the message arrives.
     */
    private class PayRunnable(private val data: String) : Runnable {
        override fun run() {
            if (LoginManager.instance.isLoggedIn) {
                PayManager.instance.startPay(data)
            } else ToastUtils.showToast("请登录")
        }
    }

    private class CreateRoleRunnable(private val data: String) : Runnable {
        override fun run() {
            RoleManager.instance.reportRoleCreate(data)
        }
    }

    private class UpdateRoleRunnable(private val data: String) : Runnable {
        override fun run() {
            RoleManager.instance.reportRoleUpdate(data)
        }
    }

    /**
     * Holds no state, so one shared instance serves every post.
     */
    private class SwitchAccountRunnable : Runnable {
        companion object {
            val instance = SwitchAccountRunnable()
        }

        override fun run() {
            LoginManager.instance.openUserCenter(null)
        }
    }

    private class CreateRunnable : Runnable {
        companion object {
            val instance = CreateRunnable()
        }

        override fun run() {
            SdkInitializer.getInstance().init()
        }
    }

    fun handleMessage(message: Message) {
        // A null obj becomes "", so a 1002 without content starts a pay with "".
        val content = if (message.obj == null) {
            ""
        } else {
            message.obj.toString()
        }
        DevLogUtils.debug("EventBus接收宿主信息：" + message.what + if (content.isEmpty()) "  宿主没有发送内容" else "  收到宿主内容：$content")

        // This first pass only gates 1000 and 1001. 1000 is accepted once. 1001 is dropped while
        // a login is held or in progress, or if 1000 has not arrived yet. All other codes pass
        // through unchanged to the dispatch below.
        when (message.what) {
            // A repeated 1001 is ignored while a login is in progress or holds a user. After a
            // failed login or a logout the host may ask again.
            1001 -> if (LoginManager.instance.isLoggedIn || LoginManager.instance.loginInProgress) return else if (created.not()) {
                Log.e(
                    "UUSDK-Replugin",
                    "登录失败，请初始化成功后，再执行登录操作。"
                )
                return
            }

            // created is set before the init post runs, so a second 1000 that arrives before init
            // finishes is still dropped.
            1000 ->
                if (created) return
                else created = true
        }

        // Codes with no branch here are ignored without a log.
        when (message.what) {
            1000 -> {
                Log.d("UUSDK-Replugin", "Execute function：onCreate")
                mainHandler.post(CreateRunnable.instance)
            }

            1003 -> {
                Log.d("UUSDK-Replugin", "Execute function：switchAccount")
                mainHandler.post(SwitchAccountRunnable.instance)
            }

            1002 -> {
                Log.d("UUSDK-Replugin", "Execute function：pay")
                mainHandler.post(PayRunnable(content))
            }

            1001 -> {
                Log.d("UUSDK-Replugin", "Execute function：login")
                // Runs directly on the calling thread, unlike the posted actions.
                LoginManager.instance.tryAutoLogin()
            }

            1005 -> {
                Log.d("UUSDK-Replugin", "Execute function：logout")
                // Logout is attempted only with a user; otherwise a login toast is shown.
                if (LoginManager.instance.isLoggedIn) {
                    LoginManager.instance.logout(notifyHost = true, forced = false)
                } else ToastUtils.showToast("请登录")
            }

            1008 -> {
                Log.d("UUSDK-Replugin", "Execute function：Request Permission")
                SdkInitializer.getInstance().start()
            }

            1007 -> {
                Log.d("UUSDK-Replugin", "Execute function：Setting Float Local")
                FloatWindowManager.instance.parseConfig(content)
            }

            1017 ->                     //刷新防沉迷状态
                UnderAgeTimerManager.instance.refreshTanStatus()

            1015 ->                     //游戏横竖屏配置
                ScreenOrientation.setOrientation(ScreenOrientation.valueOf(content))

            1004 ->                     //转发到插件内的 EventBus
                EventBus.getDefault().post(MessageEvent(1007, content))

            1100 -> {
                Log.d("UUSDK-Replugin", "接收Debug开关：$content")
                // Only lowercase "true" enables debug. Anything else, including "", disables it
                // and also turns off the developer log.
                AppConfig.isDebug = "true" == content
                if (!AppConfig.isDebug) {
                    //关闭debug log开关
                    LoginInfoUtils.setDeveloperOpenLog(false)
                }
            }

            1016 ->                     //给插件传递参数配置
            {
                LogUtils.debug("PluginExtraInfo:$content")
                SdkInitializer.getInstance().saveExtraConfig(content)
            }

            1101 -> {
                Log.d("UUSDK-Replugin", "Execute function：report - createRole")
                // Role reports run on the main thread with no login check, unlike 1103 and 1104.
                mainHandler.post(CreateRoleRunnable(content))
            }

            1102 -> {
                Log.d("UUSDK-Replugin", "Execute function：report - updateRole")
                mainHandler.post(UpdateRoleRunnable(content))
            }

            1103 -> {
                Log.d("UUSDK-Replugin", "Execute function：report - updateVIP")
                if (LoginManager.instance.isLoggedIn) {
                    // Echoes the same code and content back to the host, only while logged in.
                    sendCodeWithPayload(1103, content)
                } else ToastUtils.showToast("请登录")
            }

            1104 -> {
                Log.d("UUSDK-Replugin", "Execute function：report - passGameCard")
                if (LoginManager.instance.isLoggedIn) {
                    sendCode(1104)
                } else ToastUtils.showToast("请登录")
            }
        }
    }

    /**
     * May be replaced or set to null at any time; each send uses whatever is set then.
     */
    fun setMessenger(messenger: Messenger?) {
        this.messenger = messenger
    }
}
