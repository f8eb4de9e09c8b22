/*
 * Holds a list of GiftEntity items with a total; isExpire is true only when is_expire_time equals
 * "2", so null, "1" or any other value reads as not expired.
 */
package com.uu.plugin.entity

class GiftListEntity {

    var is_expire_time: String? = null
    var total_money: String? = null
    var list: ArrayList<GiftEntity>? = null

    /***
     * 礼包是否过期
     * @return
     */
    val isExpire: Boolean
        get() = "2" == is_expire_time

    /**
     * Declared inner, so each GiftEntity keeps a reference to an outer GiftListEntity and is
     * created through one.
     */
    inner class GiftEntity {
        var id: String? = null
        var day: String? = null
        var money: String? = null
        var level: String? = null
        var game_id: String? = null
        /**
         * Unlike its sibling fields, status is a non-null Int that defaults to 0.
         */
        var status: Int = 0
        var title: String? = null
    }
}
