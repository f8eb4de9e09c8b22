/*
 * Forwards role-creation and role-upgrade events to a lazily created ReportManager. Each call
 * needs a logged-in user, parses the JSON into RoleInfo, and reports only when parsing gives a
 * non-null object.
 */
package com.uu.plugin.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uu.plugin.bean.RoleInfo
import com.uu.plugin.gift.ReportManager
import com.uu.plugin.utils.ToastUtils
import kotlin.LazyThreadSafetyMode

/**
 * 角色信息上报管理
 * */
class RoleManager private constructor() {

    private val reportHelper: ReportManager by lazy {
        ReportManager()
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RoleManager() }
    }

    /**
     * 角色信息上报
     * */
    fun getReporter(): ReportManager = reportHelper

    /**
     * 创建角色上报
     * */
    fun reportRoleCreate(param: String?) {
        // Without a login only a toast is shown, and the event is dropped.
        if (!LoginManager.instance.isLoggedIn) {
            ToastUtils.showToast("")
            return
        }

        // Gson returns null for null or empty input, so those cases report nothing. Malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        val roleInfo = Gson().fromJson<RoleInfo>(param, object : TypeToken<RoleInfo>() {}.type)
        if (roleInfo != null) {
            getReporter().reportCreateRole(roleInfo)
        }
    }

    /**
     * 角色升级上报
     * */
    fun reportRoleUpdate(param: String?) {
        if (!LoginManager.instance.isLoggedIn) {
            ToastUtils.showToast("")
            return
        }

        val roleInfo = Gson().fromJson<RoleInfo>(param, object : TypeToken<RoleInfo>() {}.type)
        if (roleInfo != null) {
            getReporter().reportUpgradeRole(roleInfo)
        }
    }
}
