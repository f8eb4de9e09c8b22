/*
 * Coupon data whose display state comes from its status and Selected fields.
 */
package com.uu.plugin.entity

import com.uu.plugin.bean.enums.CouponState

data class CouponEntity(
    var Selected: Int,
    val condition_1: Int,
    val coupon_comment: String,
    val coupon_type: Int,
    val discounts_1: Int,
    val settle_type: Int,
    val uuid: String,
    val status: Int
){
    /**
     * Recomputed on every read: status 1 with Selected 1 gives Select, status 1 otherwise gives
     * NotSelect, and any other status gives NotAvailable (for example, status 0 with Selected 1).
     */
    val state: CouponState
        get() = if (status==1){
            if (Selected == 1){
                CouponState.Select
            }else{
                CouponState.NotSelect
            }
        }else{
            CouponState.NotAvailable
        }


}
