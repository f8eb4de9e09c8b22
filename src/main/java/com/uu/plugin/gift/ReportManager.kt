package com.uu.plugin.gift

import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.RoleInfo
import com.uu.plugin.bean.request.DataBehaviorBody
import com.uu.plugin.bean.request.GameLoginBody
import com.uu.plugin.bean.request.GameRoleBody
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.DeviceInfo
import com.uu.plugin.utils.JsonUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.LogUtils2
import com.uu.plugin.utils.TextFormatter

/**
 * Sends role, login and behaviour reports. State kept here (the login guard, retry count and
 * reported types) lasts only as long as this instance.
 */
class ReportManager : BaseHttpPresenter() {

    /**
     * Set while a login report is in flight. Calls made meanwhile are dropped, not queued.
     */
    private var loginInProgress = false
    private var retryCount = 0
    /**
     * Reported types are appended with no separator. A type counts as reported if it appears
     * anywhere in this string, so after "12" is stored, "1" and "2" also match.
     */
    private var reportedTypes = ""

    fun reportCreateRole(roleInfo: RoleInfo) {
        val body = GameRoleBody()
        body.uid = LoginManager.getInstance().getOrCreateUserInfo().user_id
        body.game_server_user_id =
            LoginManager.getInstance().getOrCreateUserInfo().game_server_user_id
        body.server_id = roleInfo.server_id
        body.server_name = roleInfo.server_name
        body.role_id = roleInfo.role_id
        body.role_name = roleInfo.role_name
        body.level = roleInfo.role_level
        body.unique_id = DeviceInfo.getUniqueId(
            AppContextProvider.getContext()
        )
        body.app_user_id = LoginManager.getInstance().getOrCreateUserInfo().app_user_id

        val params = JsonUtils.toJson(
            TextFormatter.format(
                body
            )
        )
        requestData(
            call = {
                ServiceProvider.createReportService().postCreateRole(params, body).await()
            },
            success = {
                LogUtils.info(
                    "创建角色成功,角色名称:${roleInfo.role_name}--->角色等级：${roleInfo.role_level}--->服务器名称:${roleInfo.server_name}"
                )
            },
            error = {
                LogUtils.error("创建角色失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
                LogUtils2.error("创建角色失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            }
        ) { }
    }

    fun reportLogin(entity: LoginUserInfoEntity) {
        // A second login call during an active report returns without sending anything.
        if (loginInProgress){
            return
        }
        loginInProgress =true
        val body = GameLoginBody()
        body.uid = entity.user_id
        body.game_server_user_id = entity.game_server_user_id
        body.device_type = "1"
        body.device = DeviceInfo.getDeviceName()
        body.device_system = DeviceInfo.getOsName()
        body.device_no = DeviceInfo.getDeviceNo(
            AppContextProvider.getContext()
        )
        body.mac = DeviceInfo.getMacAddress(
            AppContextProvider.getContext()
        )
        body.ip = DeviceInfo.getIp(true)
        body.ua = DeviceInfo.getUserAgent(
            AppContextProvider.getContext()
        )
        body.unique_id = DeviceInfo.getUniqueId(
            AppContextProvider.getContext()
        )
        body.app_user_id = entity.app_user_id

        val params = JsonUtils.toJson(TextFormatter.format(body))
        requestData(call = {
            ServiceProvider.createReportService().postLogin(params, body).await()
        }, success = {
            loginInProgress = false
            retryCount = 0
            LogUtils.info("登录上报成功")
        }, error = {
            loginInProgress = false
            LogUtils.info("登录上报失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
            LogUtils2.info("登录上报失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            // Retry up to three times before giving up
            if (retryCount < 3) {
                // This allows four attempts in total: the first call plus three retries, each with
                // the same entity.
                retryCount++
                reportLogin(entity)
            } else {
                // Resetting here gives the next reportLogin call a fresh retry budget.
                retryCount = 0
            }
        }) { }
    }

    fun reportBehavior(buryingPointType: String) {
        // Each burying point type is reported only once
        if (reportedTypes.contains(buryingPointType)) {
            return
        }
        // The type is recorded before the request, so a failed send is not retried on a later
        // call.
        reportedTypes += buryingPointType
        val body = DataBehaviorBody()
        body.device_type = "1"
        body.device = DeviceInfo.getDeviceName()
        body.device_no = DeviceInfo.getDeviceNo(AppContextProvider.getContext())
        body.imei = DeviceInfo.getImei(AppContextProvider.getContext())
        body.oaid = AppConfig.extraConfig?.oaid
        body.androidid = DeviceInfo.getAndroidId(AppContextProvider.getContext())
        // The behaviour report sends "version,name", while the login report sends only the OS
        // name.
        body.device_system = DeviceInfo.getOsVersion() + "," + DeviceInfo.getOsName()
        body.mac = DeviceInfo.getMacAddress(AppContextProvider.getContext())
        body.ua = DeviceInfo.getUserAgent(AppContextProvider.getContext())
        body.unique_id = DeviceInfo.getUniqueId(AppContextProvider.getContext())
        body.burying_point_type = buryingPointType

        val params = JsonUtils.toJson(TextFormatter.format(body))
        // The label only feeds the log text. Unknown types are still sent unchanged.
        val tip = when (buryingPointType) {
            "1" -> "隐私协议"
            "2" -> "获取手机状态"
            "3" -> "读写照片"
            "4" -> "手机验证码登录"
            "5" -> "账号注册"
            else -> "异常type：$buryingPointType"
        }
        requestData(call = {
            ServiceProvider.createReportService().postBehavior(params, body).await()
        }, success = {
            LogUtils2.info("${tip}埋点上报成功")
        }, error = {
            LogUtils2.error("${tip}埋点上报失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
        }) { }
    }


    /**
     * Builds the same body as reportCreateRole and differs only in the endpoint and log text.
     */
    fun reportUpgradeRole(roleInfo: RoleInfo) {
        val body = GameRoleBody()
        body.uid = LoginManager.getInstance().getOrCreateUserInfo().user_id
        body.game_server_user_id =
            LoginManager.getInstance().getOrCreateUserInfo().game_server_user_id
        body.server_id = roleInfo.server_id
        body.server_name = roleInfo.server_name
        body.role_id = roleInfo.role_id
        body.role_name = roleInfo.role_name
        body.level = roleInfo.role_level
        body.unique_id = DeviceInfo.getUniqueId(
            AppContextProvider.getContext()
        )
        body.app_user_id = LoginManager.getInstance().getOrCreateUserInfo().app_user_id

        val params = JsonUtils.toJson(
            TextFormatter.format(
                body
            )
        )
        requestData(
            call = {
                ServiceProvider.createReportService().postUpgradeRole(params, body).await()
            },
            success = {
                LogUtils.info(
                    "升级角色成功,角色名称:${roleInfo.role_name}--->角色等级：${roleInfo.role_level}--->服务器名称:${roleInfo.server_name}"
                )
            },
            error = {
                LogUtils.error("升级角色失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
                LogUtils2.error("升级角色失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            }
        ) { }
    }

}
