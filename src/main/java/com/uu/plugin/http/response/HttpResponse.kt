/*
 * A generic holder; status starts at 0 and data stays null until filled.
 */
package com.uu.plugin.http.response

/**
 * The server's answer: status 200 is success, msg its text, data the payload.
 */
class HttpResponse<T> {
    var status: Int = 0
    var msg: String? = null
    var data: T? = null
}
