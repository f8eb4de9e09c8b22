/*
 * Sends pay requests that each break one rule of checkAndPay, and expects 2008 with no
 * order/createOrderAnd request. Without a login, 1002 only toasts and sends no reply. startPay
 * called directly reports an expired login, opens the phone-code screen and returns 2008 with an
 * empty payload. After login, a missing cp_order_id, a zero amount and malformed JSON each get
 * their own 2008 payload.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** checkAndPay: a login, parameters that parse, a cp_order_id and an amount above 0, else 2008 and no order. */
@RunWith(RobolectricTestRunner::class)
class PayCheckRulesTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun payNeedsALoginAnOrderIdAndAnAmount() {
        host.server.addUser("payuser01", "abc123456", "")
        host.startPlugin()
        host.replies.clear()
        host.send(1002, PayJobTest.ORDER)
        assertEquals("请登录", host.toast())
        assertTrue(host.replies.isEmpty())

        PayManager.instance.startPay(PayJobTest.ORDER)
        host.run(1.0)
        assertEquals("您的登录已过期，请重新登录！", host.toast())
        assertEquals("PhoneCodeLoginDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("", host.waitFor(2008, 2.0)!!.payload)

        host.login("payuser01", "abc123456")!!
        host.replies.clear()
        // Removing the key together with its trailing comma keeps the rest of ORDER valid JSON.
        host.send(1002, PayJobTest.ORDER.replace("\"cp_order_id\":\"cp1001\",", ""))
        assertEquals("", host.waitFor(2008, 2.0)!!.payload)
        host.replies.clear()
        host.run(1.0)
        host.send(1002, PayJobTest.ORDER.replace("\"amount\":600", "\"amount\":0"))
        assertEquals("支付失败，支付金额必须大于0", host.waitFor(2008, 2.0)!!.payload)
        host.replies.clear()
        host.run(1.0)
        host.send(1002, "{\"amount\":")   // malformed JSON
        assertEquals("支付失败，参数不能为空", host.waitFor(2008, 2.0)!!.payload)
        assertTrue(host.server.received("order/createOrderAnd").isEmpty())
    }
}
