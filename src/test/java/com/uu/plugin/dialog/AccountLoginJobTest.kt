/*
 * Walks the account-and-password screen reached from the first-run screen's have-account button.
 * An empty password is refused before any request is made. A wrong password yields 2003 with its
 * message also shown as a toast. The bound phone with the right password yields 2002 naming the
 * account. The server's received list shows whether user/userLogin was called.
 */
package com.uu.plugin.dialog

import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account screen: an empty field and a wrong password stop with their message, then 2002. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun emptyAndWrongInputAreRefusedAndTheRightPasswordLogsIn() {
        host.startPlugin()
        host.server.addUser("player01", "secret123", "13800000001")
        // With no stored account, 1001 opens the phone-code screen first, so the button is needed
        // to reach the account screen.
        host.send(1001, null)
        host.click("btn_have_account")

        host.type("edit_account", "player01")
        host.click("btn_login")
        assertEquals("请正确输入密码，长度为8～16位", host.toast())
        // Zero requests proves the missing password was refused locally.
        assertEquals(0, host.server.received("user/userLogin").size)

        host.type("edit_psd", "wrongpass")
        host.run(1.5)   // taps within 1.5 s count once
        host.click("btn_login")
        assertEquals("账号或密码错误", host.waitFor(2003, 10.0)!!.payload)
        assertEquals("账号或密码错误", host.toast())

        host.showing()
        host.type("edit_account", "13800000001")   // the bound phone logs in too
        host.type("edit_psd", "secret123")
        host.run(1.5)
        host.click("btn_login")
        assertEquals("player01", JSONObject(host.waitFor(2002, 10.0)!!.payload).getString("user_name"))
    }
}
