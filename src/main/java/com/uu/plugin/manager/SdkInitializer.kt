/*
 * Drives SDK startup in stages. start() shows a loading dialog, then parses and checks the local
 * game config asset. About two seconds later it asks SysInitializer for the remote init data, and
 * the result comes back through the SysInitCallback methods. On success the dialog closes and
 * either the user agreement dialog opens or code 2016 goes to the host; on failure the dialog
 * shows a retry prompt. Shared state sits in AppConfig's static fields and in the single lazily
 * created instance.
 */
package com.uu.plugin.manager

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.uu.plugin.account.callback.SysInitCallback
import com.uu.plugin.bean.ExtraConfig
import com.uu.plugin.callback.DialogCallback
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.SysInitEntity
import com.uu.plugin.gift.SysInitializer
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.AssetUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.sp.LoginInfoUtils
import com.uu.plugin.utils.Toolkit

class SdkInitializer private constructor(): SysInitCallback {

    /**
     * Last result passed to onSysInitSuccess; null until the remote init returns an entity, and
     * getSysInitEntity covers the null case.
     */
    private var sysInitEntity : SysInitEntity? = null

    /**
     * Guards init() so the float window attach and the 2000 host message happen at most once.
     */
    private var initialized = false

    /**
     * Created on the first scheduled start; the same SysInitializer is reused for every later
     * request.
     */
    private val sysInitializer by lazy { SysInitializer() }
    /**
     * Given to the loading dialog in start(); any result it receives, cancelled or not, schedules
     * another remote init request.
     */
    private val loadingCallback = object : DialogCallback {
        override fun onResult(cancel: Boolean) {
            scheduleStart()
        }
    }

    /**
     * 加载配置文件
     */
    private fun loadGameConfig(): String {
        // Returns an empty string on success and a readable error message otherwise, so start()
        // only has to check for emptiness.
        val assets =
            AssetUtils.readAsset(AppContextProvider.getContext(), AppConfig.configFileName)
        // An empty asset skips parsing and leaves any earlier gameConfig in place; malformed JSON
        // clears it, so the format error below is reported.
        if (!TextUtils.isEmpty(assets)) {
            AppConfig.gameConfig = try { Gson().fromJson(assets, GameConfigType().type) } catch (e: JsonSyntaxException) { null }
        }

        if (AppConfig.gameConfig == null) {
            val errorMessage = "初始化失败，缺少配置文件" + AppConfig.configFileName + "，或配置文件内容格式错误"
            Log.e("UUSDK-Replugin", errorMessage)
            return errorMessage
        }

        // All four fields must be non-empty; for example, a config whose UUSign is "" fails here
        // even though its JSON parsed.
        if (TextUtils.isEmpty(AppConfig.gameConfig!!.UUGameID)
            || TextUtils.isEmpty(AppConfig.gameConfig!!.UUAppID)
            || TextUtils.isEmpty(AppConfig.gameConfig!!.UUServerID)
            || TextUtils.isEmpty(AppConfig.gameConfig!!.UUSign)
        ) {
            val errorMessage = "初始化失败，加载配置文件" + AppConfig.configFileName +
                    "失败，UUGameID、UUAppID、UUServerID 和 UUSign，为必填参数，请正确填写"
            Log.e("UUSDK-Replugin", errorMessage)
            return errorMessage
        }

        LogUtils.debug("初始化加载配置文件成功")
        return ""
    }

    /**
     * 预约启动
     */
    private fun scheduleStart() {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. initSystem then runs 2000 ms later and reports back to this object.
        Handler().postDelayed(
            {
                sysInitializer.initSystem(this)
            },
            2000
        )
    }

    /**
     * 开始
     */
    fun start() {
        // The dialog is shown before the config is checked, so a failure can be reported by
        // updating that same message.
        DialogManager.instance.setContext(AppContextProvider.getContext())
        DialogManager.instance.showMessage(
            "加载配置中...",
            callback = loadingCallback
        )

        // 加载本地配置项
        if (!TextUtils.isEmpty(loadGameConfig())) {
            LogUtils.errorWithTag("UUSDK-Replugin", "加载本地配置文件失败，请检查")
            // Returning here skips scheduleStart, so no remote request is made while the local
            // config is invalid.
            DialogManager.instance.updateMessage("加载失败，请重启", false)
            return
        }
        scheduleStart()
    }

    /**
     * 设置 Activity 的方向
     */
    fun setOrientation(
        activity: Activity,
        forceOrientation: ScreenOrientation,
        force: Boolean = false
    ) {
        // With ScreenOrientation.No, the target comes from the current screen shape; a 1920x1080
        // Activity screen, for example, gives SensorLandscape. When force is false, the activity
        // itself is never changed.
        var targetOrientation = forceOrientation
        if (forceOrientation == ScreenOrientation.No) {
            updateOrientation()
            targetOrientation = ScreenOrientation.getOrientation()
        }

        if (force) {
            when (targetOrientation) {
                // 横屏
                ScreenOrientation.Landscape -> {
                    // Each branch writes requestedOrientation only when it differs from the
                    // current request.
                    if (activity.requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                // 传感器横屏
                ScreenOrientation.SensorLandscape -> {
                    if (activity.requestedOrientation != SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
                // 传感器竖屏
                ScreenOrientation.SensorPortrait -> {
                    if (activity.requestedOrientation != SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    }
                }
                // 竖屏
                ScreenOrientation.Portrait -> {
                    if (activity.requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                else -> {
                    // Any other target falls back to fixed portrait.
                    if (activity.requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
    }

    /***********************toolkit 启动 */
    fun initToolkit(app: Application) {
        // Builds and initialises a new Toolkit on every call, and reportMessage runs this each
        // time.
        val toolkit = Toolkit()
        toolkit.init(app)
    }

    /***********************网络请求回调 */
    override fun onSysInitSuccess(sysInitEntity: SysInitEntity?) {
        // A null entity is treated as a failure and routed to onSysInitError.
        LogUtils.debug("加载动态配置文件" + if (sysInitEntity == null) "失败" else "成功")
        this.sysInitEntity = sysInitEntity
        if (this.sysInitEntity != null){
            DialogManager.instance.dismissDelayed()
            if (LoginInfoUtils.isShowUserAgreementTipsDialog()) {
                DialogManager.instance.showUserAgreementDialog()
            } else {
                // Sends "true" to the host when is_advert_verify is anything other than "1",
                // including null, and sends "false" when it equals "1".
                reportMessage(("1" != this.sysInitEntity!!.is_advert_verify).toString())
            }
        }else{
            onSysInitError(null)
        }
    }

    override fun onSysInitError(exception: HttpException?) {
        // Leaves the loading dialog up with a retry prompt; the exception itself is not examined.
        DialogManager.instance.updateMessage("点击重试")
        LogUtils.debug("加载动态配置文件")
    }

    /**
     * 解析出来 config 文件
     */
    fun saveExtraConfig(json: String?) {
        // 网络标识对象
        val netConfig =
            if (AppConfig.extraConfig != null) AppConfig.extraConfig!!.netConfig else null

        // The old netConfig is read before this overwrite so it can be put back later. A null or
        // empty json leaves extraConfig null, and it is then replaced by a default ExtraConfig.
        AppConfig.extraConfig = Gson().fromJson(json, ExtraConfigType().type)
        if (AppConfig.extraConfig != null) {
            if (AppConfig.extraConfig!!.netConfig != null) {
                // The emulator flag goes on the newly parsed netConfig. If an earlier netConfig
                // existed, it replaces this one below, so the earlier object's isEmulator value is
                // the one kept.
                AppConfig.extraConfig!!.netConfig!!.isEmulator = DeviceUtils.isEmulator()
            }
        }

        if (AppConfig.extraConfig == null) {
            LogUtils.errorWithTag("UUSDK-RepluginPluginExtraInfo", "数据为空")
            AppConfig.extraConfig = ExtraConfig()
        }

        // 手动加回标识对象
        if (netConfig != null && AppConfig.extraConfig != null) {
            AppConfig.extraConfig!!.netConfig = netConfig
        }
        LogUtils.debug(AppConfig.extraConfig.toString())
    }

    /**
     * 初始化构建 FloatWindow 和 Dialog
     */
    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        // The context from AppContextProvider must be an Activity here, or this cast throws
        // ClassCastException.
        FloatWindowManager.instance.attach(AppContextProvider.getContext() as Activity)
        DialogManager.instance.setContext(AppContextProvider.getContext())
        // Code 2000 tells the host that initialization has finished.
        HostMessageDispatcher.instance.sendCodeWithPayload(2000, "初始化成功")
    }

    /** 加载网络配置文件成功后发送消息 */
    fun reportMessage(content: String = "") {
        // Toolkit setup uses the Application from Utils.getApp, not any context held by this
        // class.
        initToolkit(Utils.getApp())
        HostMessageDispatcher.instance.sendCodeWithPayload(2016, content)
    }

    /***********************屏幕处理 */
    fun updateOrientation() {
        // A null or non-Activity context defaults to SensorPortrait. With an Activity, width is
        // compared to height, so a square screen also counts as portrait.
        if (AppContextProvider.getContext() != null && AppContextProvider.getContext() is Activity) {
            if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
                ScreenOrientation.setOrientation(ScreenOrientation.SensorLandscape)
            } else {
                ScreenOrientation.setOrientation(ScreenOrientation.SensorPortrait)
            }
        } else {
            ScreenOrientation.setOrientation(ScreenOrientation.SensorPortrait)
        }
    }

    /**
     * Never returns null. Before a remote init succeeds, each call returns a new default
     * SysInitEntity, which is not stored.
     */
    fun getSysInitEntity(): SysInitEntity{
        if (sysInitEntity == null){
            return SysInitEntity()
        }
        return sysInitEntity!!
    }

    companion object{

        /**
         * SYNCHRONIZED lazy creation keeps a single SdkInitializer even if several threads call
         * getInstance first at the same time.
         */
        private val lazyInstance : SdkInitializer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkInitializer()
        }

        fun getInstance() : SdkInitializer {
            return lazyInstance
        }
    }
}
