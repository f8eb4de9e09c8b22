/*
 * Holds nullable phone, code and is_reg strings, all null initially.
 */
package com.uu.plugin.entity

class SendCodeEntity {
    var phone: String? = null
    var code: String? = null
    var is_reg: String? = null
}
