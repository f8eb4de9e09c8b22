/*
 * Payment methods mapping an integer type code to an icon and a label.
 */
package com.uu.plugin.bean.enums

import com.uu.plugin.R

enum class PayType(val type: Int, val icon: Int, val text:String){

    WX(3, R.mipmap.logo_weixin, ""),
    Allpay(1, R.mipmap.logo_zfb, ""),
    Coin(15, 0, "")

}
