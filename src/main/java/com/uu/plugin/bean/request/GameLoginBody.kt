/*
 * Combines the game-server and app user ids with device, ip, ua, mac, device number, type and
 * system, plus unique_id and uid. All of them start null.
 */
package com.uu.plugin.bean.request

class GameLoginBody {
    var game_server_user_id: String? = null
    var app_user_id: String? = null
    var device: String? = null
    var ip: String? = null
    var ua: String? = null
    var mac: String? = null
    var device_no: String? = null
    var device_type: String? = null
    var device_system: String? = null
    var unique_id: String? = null
    var uid: String? = null
}
