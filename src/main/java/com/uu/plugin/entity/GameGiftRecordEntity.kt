/*
 * Holds four nullable string fields for one record, each starting empty.
 */
package com.uu.plugin.entity

class GameGiftRecordEntity {
    var id: String? = ""
    var game_server_id: String? = ""


    var gift_pack_code: String? = ""
    var gift_pack_name: String? = ""
}
