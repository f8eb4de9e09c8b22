/*
 * Builds request bodies from the logged-in user, device details and game role data, then sends
 * each one to the report service through BaseHttpPresenter's requestData. Every report method
 * follows the same path: fill a body, turn it into a signature with TextFormatter.toSignedParams
 * and Md5Utils.encode, call the matching ServiceProvider endpoint with signature and body, and log
 * the result. Role reports take their user ids from LoginManager.instance.currentUser, while login
 * reports take them from the entity passed in. Only login reports retry on failure; role and
 * behaviour failures are just logged.
 */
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
import com.uu.plugin.utils.DeviceUtils
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.TextFormatter

/**
 * Sends role, login and behaviour reports. The login guard and retry count last only as long as
 * this instance; the reported behaviour types are shared by every instance in the process.
 */
class ReportManager : BaseHttpPresenter() {

    /**
     * Set when a login report starts and cleared in both the success and catch blocks; while it is
     * set, reportLogin returns at once, so calls made during an in-flight request are dropped, not
     * queued.
     */
    private var loginInProgress = false
    /**
     * Counts retries of the current login report; success sets it back to 0, and it also returns
     * to 0 once the retries run out.
     */
    private var retryCount = 0

    companion object {
        /**
         * Concatenation of every burying point type accepted so far; reportBehavior checks it with
         * contains before building a body.
         */
        private var reportedTypes = ""
    }

    /**
     * Sends a role-creation report with ids from the current user and server and role fields from
     * roleInfo.
     */
    fun reportCreateRole(roleInfo: RoleInfo) {
        val body = GameRoleBody()
        body.uid = LoginManager.instance.currentUser.user_id
        body.game_server_user_id =
            LoginManager.instance.currentUser.game_server_user_id
        body.server_id = roleInfo.server_id
        body.server_name = roleInfo.server_name
        body.role_id = roleInfo.role_id
        body.role_name = roleInfo.role_name
        body.level = roleInfo.role_level
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(
            AppContextProvider.getContext()
        )
        body.app_user_id = LoginManager.instance.currentUser.app_user_id

        // The signature is computed from the fully filled body, so it must come after every field
        // is set; changing a field later would make params and body disagree.
        val params = Md5Utils.encode(
            TextFormatter.toSignedParams(
                body
            )
        )
        requestData(
            tryBlock = {
                ServiceProvider.createReportService().reportGameRole(params, body).await()
            },
            successBlock = {
                LogUtils.debug(
                    "创建角色成功,角色名称:${roleInfo.role_name}--->角色等级：${roleInfo.role_level}--->服务器名称:${roleInfo.server_name}"
                )
            },
            catchBlock = {
                LogUtils.error("创建角色失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
                DevLogUtils.error("创建角色失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            }
        ) { }
    }

    /**
     * Sends a login report with device details and retries on failure, guarded so only one request
     * runs at a time.
     */
    fun reportLogin(entity: LoginUserInfoEntity) {
        if (loginInProgress){
            return
        }
        // Raised before any device lookup or request, so a second call arriving meanwhile hits the
        // early return above.
        loginInProgress =true
        val body = GameLoginBody()
        body.uid = entity.user_id
        body.game_server_user_id = entity.game_server_user_id
        body.device_type = "1"
        body.device = DeviceUtils.getDeviceName()
        body.device_system = DeviceUtils.getOsVersion()
        body.device_no = DeviceUtils.getDeviceIdentifier(
            AppContextProvider.getContext()
        )
        body.mac = DeviceUtils.getMacAddress(
            AppContextProvider.getContext()
        )
        body.ip = DeviceUtils.getLocalIpAddress(true)
        body.ua = DeviceUtils.getUserAgent(
            AppContextProvider.getContext()
        )
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(
            AppContextProvider.getContext()
        )
        body.app_user_id = entity.app_user_id

        val params = Md5Utils.encode(TextFormatter.toSignedParams(body))
        requestData(tryBlock = {
            ServiceProvider.createReportService().reportGameLogin(params, body).await()
        }, successBlock = {
            loginInProgress = false
            retryCount = 0
            LogUtils.debug("登录上报成功")
        }, catchBlock = {
            loginInProgress = false
            LogUtils.debug("登录上报失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
            DevLogUtils.debug("登录上报失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            // Retry up to three times before giving up
            if (retryCount < 3) {
                // Trace: the first failure moves retryCount from 0 to 1 and calls reportLogin
                // again, which works because loginInProgress was just cleared. The third retry
                // leaves it at 3, so four attempts are made in total before the else branch runs.
                retryCount++
                reportLogin(entity)
            } else {
                // Resetting here lets a later reportLogin call start with a full set of retries.
                retryCount = 0
            }
        }) { }
    }

    /**
     * Sends one behaviour report per burying point type for the life of the process.
     */
    fun reportBehavior(buryingPointType: String) {
        // Each burying point type is reported only once
        if (reportedTypes.contains(buryingPointType)) {
            return
        }
        // Recorded before the request is sent, so a type whose send fails still counts as reported
        // and is not sent again.
        reportedTypes += buryingPointType
        val body = DataBehaviorBody()
        body.device_type = "1"
        body.device = DeviceUtils.getDeviceName()
        body.device_no = DeviceUtils.getDeviceIdentifier(AppContextProvider.getContext())
        body.imei = DeviceUtils.getImei(AppContextProvider.getContext())
        body.oaid = AppConfig.extraConfig?.oaid
        body.androidid = DeviceUtils.getAndroidId(AppContextProvider.getContext())
        body.device_system = DeviceUtils.getOsVersion() + "," + DeviceUtils.getOsVersion()
        body.mac = DeviceUtils.getMacAddress(AppContextProvider.getContext())
        body.ua = DeviceUtils.getUserAgent(AppContextProvider.getContext())
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(AppContextProvider.getContext())
        body.burying_point_type = buryingPointType

        val params = Md5Utils.encode(TextFormatter.toSignedParams(body))
        // The label only feeds the log messages below; an unmatched type is still sent, and its
        // log label shows the raw value.
        val tip = when (buryingPointType) {
            "1" -> "隐私协议"
            "2" -> "获取手机状态"
            "3" -> "读写照片"
            "4" -> "手机验证码登录"
            "5" -> "账号注册"
            else -> "异常type：$buryingPointType"
        }
        // Failures are only written to the developer log; there is no retry.
        requestData(tryBlock = {
            ServiceProvider.createReportService().reportBehavior(params, body).await()
        }, successBlock = {
            DevLogUtils.debug("${tip}埋点上报成功")
        }, catchBlock = {
            DevLogUtils.error("${tip}埋点上报失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
        }) { }
    }


    /**
     * Sends a role-upgrade report, filling the body as reportCreateRole does, but it calls
     * reportGameRoleUpdate.
     */
    fun reportUpgradeRole(roleInfo: RoleInfo) {
        val body = GameRoleBody()
        body.uid = LoginManager.instance.currentUser.user_id
        body.game_server_user_id =
            LoginManager.instance.currentUser.game_server_user_id
        body.server_id = roleInfo.server_id
        body.server_name = roleInfo.server_name
        body.role_id = roleInfo.role_id
        body.role_name = roleInfo.role_name
        body.level = roleInfo.role_level
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(
            AppContextProvider.getContext()
        )
        body.app_user_id = LoginManager.instance.currentUser.app_user_id

        val params = Md5Utils.encode(
            TextFormatter.toSignedParams(
                body
            )
        )
        requestData(
            tryBlock = {
                ServiceProvider.createReportService().reportGameRoleUpdate(params, body).await()
            },
            successBlock = {
                LogUtils.debug(
                    "升级角色成功,角色名称:${roleInfo.role_name}--->角色等级：${roleInfo.role_level}--->服务器名称:${roleInfo.server_name}"
                )
            },
            catchBlock = {
                LogUtils.error("升级角色失败---->errorCode：${it?.code}------>msg：${it?.serverMessage}")
                DevLogUtils.error("升级角色失败---->errorCode：${it?.code}------>msg：${it?.displayMessage}")
            }
        ) { }
    }

}
