/*
 * Holds a user id, real name and identity card number, all initially null.
 */
package com.uu.plugin.bean.request

class BindCardBody {
    var user_id: String? = null
    var real_name: String? = null
    var identity_card: String? = null
}
