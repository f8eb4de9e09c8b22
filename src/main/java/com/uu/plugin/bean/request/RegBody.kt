/*
 * Combines the account fields (username, phone, password, code, name_type, type, user_type) with
 * device details, mac, ua, ip, system and unique_id. Every field defaults to null.
 */
package com.uu.plugin.bean.request

class RegBody {
    var username: String? = null
    var phone: String? = null
    var password: String? = null
    var code: String? = null
    var name_type: String? = null
    var type: String? = null
    var user_type: String? = null
    var device_type: String? = null
    var device_no: String? = null
    var device: String? = null
    var mac: String? = null
    var ua: String? = null
    var ip: String? = null
    var device_system: String? = null
    var unique_id: String? = null
}
