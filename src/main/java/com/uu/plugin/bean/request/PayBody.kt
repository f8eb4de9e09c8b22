/*
 * Holds an order number, user id and game server id, each starting null.
 */
package com.uu.plugin.bean.request

class PayBody {
    //订单id
    var order_no: String? = null

    //用户的id
    var user_id: String? = null

    //游戏服务器id
    var game_server_id: String? = null
}
