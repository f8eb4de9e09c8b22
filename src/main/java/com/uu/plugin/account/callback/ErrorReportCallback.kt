package com.uu.plugin.account.callback

import com.uu.plugin.http.error.HttpException

/**
 * onSuccess carries the channel's pay data (Alipay order string or WeChat page URL) and the order
 * number. onError carries the exception. Both pass the channel code.
 */
interface ErrorReportCallback {
    fun onSuccess(orderInfo: String?, orderNo: String?, code: Int)
    fun onError(error: HttpException?, code: Int)
}
