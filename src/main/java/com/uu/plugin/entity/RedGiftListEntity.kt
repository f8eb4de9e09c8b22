/*
 * Holds a total and a GiftEntity list; it has no expiry field, and the list is a read-only List.
 */
package com.uu.plugin.entity

class RedGiftListEntity {
    var total_money: String? = null
    var list: List<GiftEntity>? = null

    /**
     * Declared inner, so each GiftEntity is tied to an outer RedGiftListEntity instance.
     */
    inner class GiftEntity {
        var id: String? = null
        var money: String? = null
        var level: String? = null
        var day: String? = null
        var status: Int = 0
        var title: String? = null
        var game_id: String? = null
    }
}
