/*
 * Pairs a nullable user id with a pack_id that can never be null and starts empty.
 */
package com.uu.plugin.bean.request

class GameGiftExchangeBody {
    var user_id: String? = ""
    var pack_id: String = ""
}
