/*
 * Wraps a single nullable code string that starts empty rather than null.
 */
package com.uu.plugin.entity

class GameGiftExchangeEntity {
    /**
     * code : String
     */
    var code: String? = ""
}
