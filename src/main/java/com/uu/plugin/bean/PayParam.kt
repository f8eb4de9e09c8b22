package com.uu.plugin.bean

/**
 * Numbers default to 0 and texts to empty, but the ids and roleInfo stay null until set.
 */
class PayParam {
    var amount: Int = 0
    var product_name = ""//商品名称
    var product_desc = ""//商品描述
    var cp_order_id: String? = null//cp方订单号
    var product_id: String? = null//应用方商品编号
    var product_count: Int = 0//商品数量
    var product_price: Int = 0//商品价格
    var roleInfo: RoleInfo? = null
    var ext: String = ""//扩展字段
}
