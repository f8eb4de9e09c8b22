/*
 * Wraps an HTTP status code with an optional message, taken either from the server or from a
 * wrapped throwable.
 */
package com.uu.plugin.http.error

class HttpException : Exception {
    val code: Int
    var serverMessage: String? = null
    private var causeMessage: String? = null

    val displayMessage: String?
        get() = if (serverMessage == null) causeMessage else serverMessage

    constructor(code: Int) : super("" + code) {
        this.code = code
    }

    constructor(code: Int, message: String?) {
        this.code = code
        this.serverMessage = message
    }

    constructor(code: Int, message: Throwable) : super("" + code, message) {
        this.code = code
        this.causeMessage = message.message
    }
}
