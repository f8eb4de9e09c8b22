/*
 * Holds an order number, three transient helper fields, and pay_type, an int array kept private
 * behind an explicit getter and setter.
 */
package com.uu.plugin.entity

import com.uu.plugin.bean.PayParam

class CreateOrderEntity {

    var order_no: String? = null
    /**
     * Marked transient on the JVM, so serializers that skip transient fields leave out param, isWx
     * and isAli.
     */
    @Transient
    var param: PayParam? = null
    @Transient
    var isWx: Boolean = false
    @Transient
    var isAli: Boolean = false
    private var pay_type: IntArray? = null

    fun getPay_type(): IntArray? = pay_type

    /**
     * The setter takes only a non-null array, yet the getter returns null until this is first
     * called.
     */
    fun setPay_type(pay_type: IntArray) {
        this.pay_type = pay_type
    }

}
