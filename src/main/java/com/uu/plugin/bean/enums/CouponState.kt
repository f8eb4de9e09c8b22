/*
 * Display states for a coupon row, each bundling two text colours, a background drawable, a
 * selection icon and an enabled flag.
 */
package com.uu.plugin.bean.enums

import com.uu.plugin.R
import utils.PriceUtils

enum class CouponState(val nameTextColor: Int, val moneyTextColor: Int, val bgColor: Int, val selectImg: Int, val isEnable: Boolean) {

    /**
     * The only disabled state, and the only one with no selection icon (0).
     */
    NotAvailable(PriceUtils.parseColor(""), PriceUtils.parseColor(""), R.drawable.shape_item_bg_pay_center_no, 0, false),
    Select(PriceUtils.parseColor(""), PriceUtils.parseColor(""), R.drawable.shape_item_bg_pay_center, R.mipmap.icon_xuanzhong, true),
    NotSelect(PriceUtils.parseColor(""), PriceUtils.parseColor(""), R.drawable.shape_item_bg_pay_center, R.mipmap.icon_weixuanzhong, true)

}
