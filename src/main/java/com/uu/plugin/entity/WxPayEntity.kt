/*
 * A plain holder; mweb_url stays null when the answer omits it.
 */
package com.uu.plugin.entity

/**
 * The answer of pay/Wxpay: the page that starts the WeChat payment.
 */
class WxPayEntity {
    var mweb_url: String? = null
}
