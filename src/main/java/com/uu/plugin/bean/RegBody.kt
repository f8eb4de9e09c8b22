/*
 * Mutable report body for login information: user, server, report type, device and account-type
 * fields, plus errorMessage, each a nullable String left null until set.
 */
package com.uu.plugin.bean

//上报登录信息
class RegBody {
    /**
     * 玩家用户id
     */
    var user_id: String? = null

    /**
     * 游戏区id
     */
    var game_server_user_id: String? = null

    /**
     * 上报类型
     */
    var type: String? = null

    /**
     * 设备名称
     */
    var device: String? = null

    /**
     * 设备系统版本
     */
    var device_system: String? = null

    /**
     * 设备号码
     */
    var device_no: String? = null

    /**
     * 账号类型
     */
    var name_type: String? = null
    var errorMessage: String? = null
}
