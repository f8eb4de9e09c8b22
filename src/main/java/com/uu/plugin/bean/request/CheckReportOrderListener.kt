/*
 * Callback receiving an order's report flag, amount, number and pay channel.
 */
package com.uu.plugin.bean.request

interface CheckReportOrderListener {
    fun checkReportOrderResult(isReport: Boolean, amount: Double?, orderNo: String?, payChannel: Int)
}
