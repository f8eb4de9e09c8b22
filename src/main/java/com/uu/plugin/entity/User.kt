/*
 * Holds one account's login and account-state data as plain mutable properties: identity strings,
 * binding and name-authentication flags, and three integer play-time values. It implements
 * Serializable, so a whole instance can go through Java serialization, for example as an Intent
 * extra.
 */
package com.uu.plugin.entity

import java.io.Serializable

class User : Serializable {
    var isIs_first_login: Boolean = false
    /**
     * The three Int play-time fields all default to 0, so an unset value cannot be told from a
     * real zero.
     */
    var playtime: Int = 0
    var isNeed_name_auth: Boolean = false
    var playstart: Int = 0
    var user_id: String? = null
    var username: String? = null
    var user_type: String? = null
    /**
     * Unlike the other strings this one is non-null and starts empty, so a missing token shows up
     * as an empty string rather than null.
     */
    var oauth_token: String = ""
    var isNeed_bind: Boolean = false
    var auto_login_str: String? = null
    var sydid: String? = null
    var playend: Int = 0
    var expiration: String? = null
    var isForce_name_auth: Boolean = false
    var isIs_auth: Boolean = false
    var isIs_bind: Boolean = false
    var phone_number: String? = null
    var isIs_bind_role: Boolean = false

    override fun toString(): String {
        // Labels drop the property prefixes, so isIs_first_login prints as is_first_login and
        // isNeed_bind as need_bind. A null string prints as 'null' inside the quotes, so it reads
        // the same as the literal text null.
        return "User{" +
                "is_first_login=" + isIs_first_login +
                ", playtime=" + playtime +
                ", need_name_auth=" + isNeed_name_auth +
                ", playstart=" + playstart +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", user_type='" + user_type + '\'' +
                ", oauth_token='" + oauth_token + '\'' +
                ", need_bind=" + isNeed_bind +
                ", auto_login_str='" + auto_login_str + '\'' +
                ", sydid='" + sydid + '\'' +
                ", playend=" + playend +
                ", expiration='" + expiration + '\'' +
                ", force_name_auth=" + isForce_name_auth +
                ", is_auth=" + isIs_auth +
                ", is_bind=" + isIs_bind +
                ", phone_number='" + phone_number + '\'' +
                ", is_bind_role=" + isIs_bind_role +
                '}'
    }
}
