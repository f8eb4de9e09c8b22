/*
 * Holds the user ids, role id and role name, and money as a nullable String.
 */
package com.uu.plugin.bean.request

class GiftTransferBody {
    var user_id: String? = null
    var game_server_user_id: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var money: String? = null
}
