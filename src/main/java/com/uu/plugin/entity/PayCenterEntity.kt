/*
 * Payment-centre data with amounts, coupons, discount ratios, an order id and optional pay type
 * codes, which are null when absent.
 */
package com.uu.plugin.entity

data class PayCenterEntity(
    val amount: Int,
    val appid_conf_id: Int,
    val coupon: List<CouponEntity>,
    val discount_ratio: String,
    val discount_ratio_new: String,
    val order_amount: String,
    val ptb: String,
    val real_Yuan: String,
    val order_id: String,
    val payType: List<Int>? = null
)
