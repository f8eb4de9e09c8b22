/*
 * A plain holder; realName starts false and the other fields start null.
 */
package com.uu.plugin.entity

/**
 * The login result sent to the host (2002 / 2004).
 */
class LoginUserInfo {
    var user_id: String? = null
    var token: String? = null
    var user_name: String? = null
    var realName: Boolean = false
}
