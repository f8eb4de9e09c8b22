/*
 * Holds only a user id, which stays null until the caller sets it.
 */
package com.uu.plugin.bean.request

class PackListBody {
    //用户的id
    var user_id: String? = null
}
