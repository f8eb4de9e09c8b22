/*
 * Describes one list item as nullable strings plus an optional nested PackReceive record.
 */
package com.uu.plugin.entity

class GameGiftListEntity {
    var id: String? = ""

    var game_server_id: String? = ""

    var gift_pack_name: String? = ""
    var fail_start_time: String? = ""
    var fail_end_time: String? = ""

    var is_del: String? = ""
    /**
     * Stays null unless assigned.
     */
    var packreceive: PackReceive? = null

    /**
     * Nested, not inner, so a PackReceive needs no enclosing GameGiftListEntity instance.
     */
    class PackReceive {
        var pack_id: String? = ""

        var user_id: String? = ""
        var game_server_id: String? = ""
    }
}
