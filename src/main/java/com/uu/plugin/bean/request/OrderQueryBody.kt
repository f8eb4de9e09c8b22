/*
 * Holds an order number and a pay type, both null by default.
 */
package com.uu.plugin.bean.request

class OrderQueryBody {
    var order_no: String? = null
    var pay_type: String? = null
}
