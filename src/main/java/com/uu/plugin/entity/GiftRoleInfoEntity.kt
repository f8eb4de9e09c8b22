/*
 * Holds role data; is_Ali is private, written via setIs_Ali and read only through isIs_Ali, which
 * is true just for "1".
 */
package com.uu.plugin.entity

class GiftRoleInfoEntity {

    var role_id: String? = null
    var role_name: String? = null
    var level: String? = null
    private var is_Ali: String? = null
    var gift_money: String? = null
    /**
     * taskPostion and taskEnity are transient on the JVM, so serializers that skip transient
     * fields leave them out.
     */
    @Transient
    var taskPostion: Int = 0
    @Transient
    var taskEnity: GiftListEntity.GiftEntity? = null
    var trans_level: ArrayList<Int>? = null

    val isIs_Ali: Boolean
        get() = "1" == is_Ali

    /**
     * Accepts null, which makes isIs_Ali false.
     */
    fun setIs_Ali(is_Ali: String?) {
        this.is_Ali = is_Ali
    }

}
