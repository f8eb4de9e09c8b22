/*
 * Holds only the user id and the game-server user id, both initially null.
 */
package com.uu.plugin.bean.request

class GiftBaseBody {
    var user_id: String? = null
    var game_server_user_id: String? = null
}
