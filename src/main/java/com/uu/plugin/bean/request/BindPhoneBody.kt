/*
 * Groups the user and game-server user ids with phone, code, type and user type, and each field
 * defaults to null.
 */
package com.uu.plugin.bean.request

class BindPhoneBody {
    var user_id: String? = null
    var game_server_user_id: String? = null
    var phone: String? = null
    var code: String? = null
    var type: String? = null
    var user_type: String? = null
}
