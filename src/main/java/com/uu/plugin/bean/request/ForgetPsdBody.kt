/*
 * Holds phone, code, npass and type, and each is nullable and null by default.
 */
package com.uu.plugin.bean.request

class ForgetPsdBody {
    var phone: String? = null
    var code: String? = null
    var npass: String? = null
    var type: String? = null
}
