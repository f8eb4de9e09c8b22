/*
 * Mutable holder for a saved login's username, user id and password.
 */
package com.uu.plugin.bean

class LoginHistoryBean {
    var username: String? = null
    var userid: String? = null
    var password: String? = null
}
