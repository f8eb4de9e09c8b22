/*
 * Holds username, pass, npass, user type and user id, and each starts null.
 */
package com.uu.plugin.bean.request

class ChangePsaBody {
    var username: String? = null
    var pass: String? = null
    var npass: String? = null
    var user_type: String? = null
    var user_id: String? = null
}
