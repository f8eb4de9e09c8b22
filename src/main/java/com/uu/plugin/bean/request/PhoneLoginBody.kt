/*
 * Holds phone, code and type, each a nullable String that starts null.
 */
package com.uu.plugin.bean.request

class PhoneLoginBody {
    var phone: String? = null
    var code: String? = null
    var type: String? = null
}
