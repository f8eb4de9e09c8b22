/*
 * Describes a role on a server: its server id and name, level, role id and role name, plus the
 * user ids, unique_id and uid. Every value starts null.
 */
package com.uu.plugin.bean.request

class GameRoleBody {
    var app_user_id: String? = null
    var game_server_user_id: String? = null
    var server_id: String? = null
    var server_name: String? = null
    /**
     * Level is held as a String, not a number.
     */
    var level: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var unique_id: String? = null
    var uid: String? = null
}
