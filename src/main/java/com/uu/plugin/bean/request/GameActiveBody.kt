/*
 * Gathers device, ip, ua, mac, device number, type and system with a unique_id, and every field
 * starts null.
 */
package com.uu.plugin.bean.request

class GameActiveBody {
    var device: String? = null
    var ip: String? = null
    var ua: String? = null
    var mac: String? = null
    var device_no: String? = null
    var device_type: String? = null
    var device_system: String? = null
    var unique_id: String? = null
}
