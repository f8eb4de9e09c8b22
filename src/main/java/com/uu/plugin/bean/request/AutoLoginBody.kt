/*
 * Carries a user id, username and password, each null by default.
 */
package com.uu.plugin.bean.request

class AutoLoginBody {
    var user_id: String? = null
    var username: String? = null
    var password: String? = null
}
