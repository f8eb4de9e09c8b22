/*
 * A plain holder; a field stays null when the answer omits it.
 */
package com.uu.plugin.entity

/**
 * The answer of user/randZHString: a generated account name and password.
 */
class RandZHStrignEntity {
    var username: String? = null
    var password: String? = null
}
