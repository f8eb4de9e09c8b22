/*
 * Holds a phone number and a type, both null until set.
 */
package com.uu.plugin.bean.request

class GetCodeBody {
    var phone: String? = null
    var type: String? = null
}
