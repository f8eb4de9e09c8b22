/*
 * Drives a full plugin session through Host to check what an answer meaning an expired token does.
 * It logs a user in, opens a user-centre screen, expires the server's tokens and sends host
 * message 1101 with role data. It then expects the toast, the open screen closed, the login state
 * and stored token cleared, and the login dialog on top.
 */
package com.uu.plugin.base

import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.sp.LoginInfoUtils
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An answer with status 1104: toast, open screens closed, session cleared, the login screen. */
@RunWith(RobolectricTestRunner::class)
class TokenExpiryJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun anExpiredTokenEndsTheSessionAndOpensTheLoginScreen() {
        host.startPlugin()
        host.server.addUser("player01", "secret123", "")
        assertNotNull(host.login("player01", "secret123"))
        DialogManager.instance.showChangePsdDialog()   // the user centre's change-password screen
        // Kept so its isShowing can be read after the expiry has closed it.
        val open = host.dialog()!!

        host.server.expireTokens()
        host.send(1101, """{"server_id":"7","server_name":"S7","role_id":"r1","role_name":"Hero","role_level":"3"}""")
        host.run(2.0)
        assertEquals("token已过期，请重新登录", host.toast())
        assertEquals(false, open.isShowing)
        assertEquals(false, LoginManager.instance.isLoggedIn)
        assertEquals("", LoginInfoUtils.getToken())
        assertEquals("LoginDialog", host.showing()!!.javaClass.simpleName)
    }
}
