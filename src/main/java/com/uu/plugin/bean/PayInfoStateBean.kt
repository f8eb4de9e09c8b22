/*
 * Holds order and product strings, an Int price defaulting to 0, and the flags isAli and isWx.
 */
package com.uu.plugin.bean

class PayInfoStateBean {
    var orderOn: String? = null
    var product_name: String? = null
    var product_count: String? = null
    var product_id: String? = null
    var isAli: Boolean = false
    var isWx: Boolean = false
    var price: Int = 0
}
