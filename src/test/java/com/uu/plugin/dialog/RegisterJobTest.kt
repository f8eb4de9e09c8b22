/*
 * Registers the account name that RegisterDialog offers. The app config sets is_advert_verify to 2
 * before start. Registration must report 2009 with name_type 1 and then 2013, while the login
 * reply 2002 waits for the host's 1004. A taken name and an unticked agreement are refused first,
 * and the success screen's Go button finally logs in as the new account.
 */
package com.uu.plugin.dialog

import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register the offered account: 2009, then (advert check off) 2013, the host's 1004, the login. */
@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun theOfferedAccountIsRegisteredAndLoggedInAfterTheHostsGoAhead() {
        host.server.putApp("10001", mapOf("is_advert_verify" to "2"))
        // player01 exists, so typing it as the name takes the taken-name path answered by 2010.
        host.server.addUser("player01", "secret123", "")
        host.startPlugin()
        host.send(1001, null)
        host.click("btn_have_account")
        host.click("btn_reg")
        host.run(2.0)
        assertEquals("RegisterDialog", host.dialog()!!.javaClass.simpleName)
        // The pre-filled name is kept to register with and to compare on the success screen.
        val name = (host.view("edit_account") as android.widget.TextView).text.toString()

        host.click("btn_reg")
        assertEquals("请详细阅读并同意服务条款", host.toast())
        host.click("cb_agreement")
        host.type("edit_account", "player01")
        host.run(1.5)   // taps within 1.5 s count once
        host.click("btn_reg")
        assertNotNull(host.waitFor(2010, 10.0))

        host.showing()
        host.type("edit_account", name)
        host.run(1.5)
        host.click("btn_reg")
        assertEquals("1", JSONObject(host.waitFor(2009, 10.0)!!.payload).getString("name_type"))
        assertNotNull(host.waitFor(2013, 5.0))
        // Registration alone must not report a login before the host's 1004 arrives.
        assertEquals(null, host.waitFor(2002, 1.0))

        host.send(1004, null)
        host.run(3.0)
        // Robolectric's MediaStore refuses the picture: the success screen shows the account, Go logs in
        assertEquals("RegisterSuccessDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals(name, (host.view("tv_account") as android.widget.TextView).text.toString())
        host.click("btn_go")
        assertEquals(name, JSONObject(host.waitFor(2002, 10.0)!!.payload).getString("user_name"))
    }
}
