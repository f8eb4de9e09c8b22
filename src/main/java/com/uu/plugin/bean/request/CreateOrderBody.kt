/*
 * Collects the fields of one order: user ids, amount, product details, server, role, device,
 * unique_id, ext and uid. Every value is a nullable String that starts null.
 */
package com.uu.plugin.bean.request

class CreateOrderBody {
    var app_user_id: String? = null
    /**
     * Amount, product price and product count are Strings rather than numbers, so they must be set
     * as text.
     */
    var amount: String? = null
    var cp_order_id: String? = null
    var device_type: String? = null
    var device_no: String? = null
    var product_id: String? = null
    var product_name: String? = null
    var product_price: String? = null
    var product_count: String? = null
    var server_id: String? = null
    var server_name: String? = null
    var unique_id: String? = null
    var ext: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var game_server_user_id: String? = null
    var uid: String? = null
}
