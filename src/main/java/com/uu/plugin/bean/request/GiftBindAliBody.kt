/*
 * Adds user_ali_name and user_real_name to the two user ids, and all start null.
 */
package com.uu.plugin.bean.request

class GiftBindAliBody {
    var user_id: String? = null
    var game_server_user_id: String? = null
    var user_ali_name: String? = null
    var user_real_name: String? = null
}
