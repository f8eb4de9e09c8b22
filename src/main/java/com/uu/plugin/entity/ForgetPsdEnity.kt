/*
 * A plain holder; any field the answer leaves out stays null.
 */
package com.uu.plugin.entity

/**
 * The answer of user/forgetPass and user/editPass: the account and its new password.
 */
class ForgetPsdEnity {
    var user_id: String? = null
    var phone: String? = null
    var password: String? = null
}
