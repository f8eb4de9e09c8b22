/*
 * Holds role fields plus ali_acc and ali_name; every field is nullable and null by default.
 */
package com.uu.plugin.entity

class RedRoleInfoEntity {
    var role_id: String? = null
    var role_name: String? = null
    var level: String? = null
    var trans_level: List<Int>? = null
    var gift_money: String? = null
    var ali_acc: String? = null
    var ali_name: String? = null
}
