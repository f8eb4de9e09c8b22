/*
 * Holds the user, activity and game-server user ids, each defaulting to an empty string.
 */
package com.uu.plugin.bean.request

class GetPowerBody {
    var user_id: String? = ""
    var activity_id: String? = ""
    var game_server_user_id: String? = ""
}
