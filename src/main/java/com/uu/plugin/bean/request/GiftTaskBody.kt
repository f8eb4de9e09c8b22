/*
 * Holds the two user ids together with task and role ids, each initially null.
 */
package com.uu.plugin.bean.request

class GiftTaskBody {
    var user_id: String? = null
    var game_server_user_id: String? = null
    var task_id: String? = null
    var role_id: String? = null
}
