/*
 * Holds settings; five flag strings default to "2", the text and URL fields to empty strings, and
 * the last three fields to null.
 */
package com.uu.plugin.entity

class SysInitEntity {
    /**
     * The "2" default holds only until another value is assigned; null is still allowed.
     */
    var is_gift: String? = "2"
    var gift_task_content: String? = ""
    var user_agreement_url: String? = ""
    var privacy_policy_url: String? = ""
    var identity_txt: String? = ""
    var identity_red_txt: String? = ""
    var is_visitor_open: String? = "2"
    var is_simulator_reg: String? = "2"
    var is_game_gift_pack_open: String? = "2"
    var is_advert_verify: String? = "2"

    /**
     * These three fields start null, unlike the fields above.
     */
    var qq_custumer: String? = null
    var verticalUrl: String? = null
    var horizontalUrl: String? = null
}
