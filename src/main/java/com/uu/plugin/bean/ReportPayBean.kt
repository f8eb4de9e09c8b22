/*
 * Plain holder of product, order, server and role fields, serialized when reporting a purchase to
 * the host.
 */
package com.uu.plugin.bean

/**
 * The order as reported to the host (2006, and 2007 with the pay channel).
 */
class ReportPayBean {
    var product_id: String? = null
    var product_name: String? = null
    /**
     * Counts, price and amount are Int and default to 0; the rest are nullable strings.
     */
    var product_count: Int = 0
    var product_price: Int = 0
    var amount: Int = 0
    var ext: String? = null
    var order: String? = null
    var sdk_order: String? = null
    var server_id: String? = null
    var server_name: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var role_level: String? = null
    var payChannel: Int = 0
}
