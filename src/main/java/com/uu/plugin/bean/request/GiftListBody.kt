/*
 * Holds the user id, role id and game-server user id, all starting null.
 */
package com.uu.plugin.bean.request

class GiftListBody {
    var user_id: String? = null
    var role_id: String? = null
    var game_server_user_id: String? = null
}
