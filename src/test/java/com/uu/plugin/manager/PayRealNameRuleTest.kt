/*
 * Pays with an account that has no ID card. 1002 opens RealNameDialog, and its back button ends
 * the pay with 2008 and no order request. A second 1002, with a name and ID number submitted,
 * continues to 2006 and PayDialog, and the server then holds the ID number for the user.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** checkAndPay: an account with no ID card gets RealNameDialog (10004) before any order. */
@RunWith(RobolectricTestRunner::class)
class PayRealNameRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun payWaitsForRealNameAndGoesOnAfterVerification() {
        host.server.addUser("payuser01", "abc123456", "")
        host.startPlugin()
        host.login("payuser01", "abc123456")!!
        // Cleared so the later waitFor sees only this pay's replies, not the login's.
        host.replies.clear()
        host.send(1002, PayJobTest.ORDER)
        host.run(1.0)
        assertEquals("RealNameDialog", host.dialog()!!.javaClass.simpleName)
        host.click("iv_back")
        assertEquals("支付失败，尚未实名认证", host.waitFor(2008, 2.0)!!.payload)
        assertTrue(host.server.received("order/createOrderAnd").isEmpty())

        host.replies.clear()
        host.send(1002, PayJobTest.ORDER)
        host.run(1.0)
        host.type("edit_name", "张三")
        host.type("edit_id_card", "11010119900307001X")
        host.click("btn_sub")
        host.waitFor(2006, 10.0)!!
        host.run(1.0)
        assertEquals("PayDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("11010119900307001X", host.server.user("payuser01")!!["identity_card"])
    }
}
