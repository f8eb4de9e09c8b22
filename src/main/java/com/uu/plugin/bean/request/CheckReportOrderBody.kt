/*
 * Request body carrying an order number and an app id.
 */
package com.uu.plugin.bean.request

class CheckReportOrderBody {
    var order_no: String? = null
    var app_id: String? = null
}
