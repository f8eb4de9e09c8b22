package com.uu.plugin.account.callback

import com.uu.plugin.http.error.HttpException

/**
 * onFailure carries a debug URL and message. onError carries the exception. Both pass a code.
 */
interface ErrorReportCallback {
    fun onFailure(debugUrl: String, errorMsg: String, code: Int)
    fun onError(error: HttpException, code: Int)
}
