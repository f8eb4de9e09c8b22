/*
 * Eight nullable strings, all null by default; the same fields as GiftBindRoleEntity and
 * GiftTaskEntity.
 */
package com.uu.plugin.entity

class RedBindRoleEntity {
    var user_id: String? = null
    var role_id: String? = null
    var create_date: String? = null
    var role_name: String? = null
    var server_id: String? = null
    var game_id: String? = null
    var elevel: String? = null
    var money: String? = null
}
