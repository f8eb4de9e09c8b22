/*
 * Logs in player01, sends 1003 and confirms the logout dialog, which must give 2015 and then the
 * login dialog. Entering player02's details there gives a 2004 whose user_name is player02. After
 * that, 1005 must give 2014 and clear LoginManager's login flag, and logging in as player01 again
 * must still succeed.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 1003: confirm, 2015, the login screen, 2004; 1005: 2014, and a later 1001 logs in again. */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun switchingGives2015Then2004AndLogoutGives2014() {
        host.startPlugin()
        host.server.addUser("player01", "secret123", "")
        host.server.addUser("player02", "secret456", "")
        assertNotNull(host.login("player01", "secret123"))

        host.send(1003, null)
        assertEquals("LogoutDialog", host.dialog()!!.javaClass.simpleName)
        host.click("tv_sure")
        assertNotNull(host.waitFor(2015, 2.0))
        assertEquals("LoginDialog", host.dialog()!!.javaClass.simpleName)
        host.type("edit_account", "player02")
        host.type("edit_psd", "secret456")
        host.click("btn_login")
        assertEquals("player02", JSONObject(host.waitFor(2004, 10.0)!!.payload).getString("user_name"))

        host.send(1005, null)
        assertNotNull(host.waitFor(2014, 2.0))
        assertEquals(false, LoginManager.instance.isLoggedIn)
        // Clearing replies keeps the new login from being matched against a reply left from the
        // earlier logins.
        host.replies.clear()
        assertNotNull(host.login("player01", "secret123"))
    }
}
