/*
 * Callback that reports whether an order query succeeded, passing an order number that may be
 * null.
 */
package com.uu.plugin.bean.request

interface OrderQueryListener {
    fun orderQueryResult(isSuccess: Boolean, orderNo: String?)
}
