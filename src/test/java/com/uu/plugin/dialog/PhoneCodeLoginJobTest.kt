/*
 * Uses the phone-code screen that 1001 opens on a first run. The agreement box is ticked before a
 * code is sent, and the server must see a type-5 code request. An empty code and a wrong code are
 * refused with toasts and no 2002. The sent code then logs in as the account bound to that phone.
 */
package com.uu.plugin.dialog

import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first-run phone-code screen: a type-5 code, an empty and a wrong code refused, then 2002. */
@RunWith(RobolectricTestRunner::class)
class PhoneCodeLoginJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aKnownPhoneLogsInWithTheCodeItWasSent() {
        host.startPlugin()
        host.server.addUser("player01", "secret123", "13800000001")
        host.send(1001, null)
        host.type("edit_phone", "13800000001")
        host.click("cb_agreement")
        host.click("btn_send_code")
        host.run(2.0)
        assertEquals("5", host.server.received("user/getCode").single().body["type"])
        val code = host.server.lastCode("13800000001")

        host.showing()
        host.click("btn_login")
        assertEquals("请正确输入验证码，长度为4位", host.toast())
        // 1111 is used when the sent code is 0000, so the entered code never matches.
        host.type("edit_code", if (code == "0000") "1111" else "0000")
        host.run(1.5)   // taps within 1.5 s count once
        host.click("btn_login")
        host.run(2.0)
        assertEquals("验证码错误", host.toast())
        // A null here proves the wrong code produced no login reply.
        assertEquals(null, host.waitFor(2002, 0.1))

        host.showing()
        host.type("edit_code", code)
        host.run(1.5)
        host.click("btn_login")
        assertEquals("player01", JSONObject(host.waitFor(2002, 10.0)!!.payload).getString("user_name"))
    }
}
