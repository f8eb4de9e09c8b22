/*
 * Checks the automatic login that host message 1001 starts when an account is already stored.
 * AutoLoginJobTest logs in for real to get a valid token, logs out, and stores that account as an
 * earlier run would. It then expects a LoadingDialog, one user/userAutoLogin request, and 2002
 * with no screen left open. AutoLoginRefusedTest stores a wrong password and expects 2003 with its
 * message on each of two 1001s, the LoadingDialog still up, and its switch link opening
 * LoginDialog.
 */
package com.uu.plugin.manager

import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.utils.sp.LoginInfoUtils
import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Host 1001 with an account stored by an earlier run: the top banner, user/userAutoLogin, 2002. */
@RunWith(RobolectricTestRunner::class)
class AutoLoginJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aStoredAccountLogsInWithoutAScreen() {
        host.startPlugin()
        val uid = host.server.addUser("player01", "secret123", "")
        val token = JSONObject(host.login("player01", "secret123")!!.payload).getString("token")
        host.run(2.0)   // the login report goes out with the token before the logout clears it
        // 1005 logs the user out, so the next 1001 is not refused as a second login.
        host.send(1005, null)
        // what the earlier run left stored
        LoginInfoUtils.saveLoginUser(LoginUserInfoEntity().apply {
            user_id = uid; username = "player01"; password = "secret123"; this.token = token
        })
        // Cleared so waitFor(2002) sees only the auto-login's reply, not the earlier manual
        // login's.
        host.replies.clear()

        host.send(1001, null)
        assertEquals("LoadingDialog", host.dialog()!!.javaClass.simpleName)
        val user = JSONObject(host.waitFor(2002, 10.0)!!.payload)
        assertEquals("player01", user.getString("user_name"))
        assertEquals(1, host.server.received("user/userAutoLogin").size)
        assertNull(host.showing())   // the banner closed, no login screen
    }
}

/** A stored password the server refuses: its message, 2003, a retry on the host's next 1001, and the banner offers another account. */
@RunWith(RobolectricTestRunner::class)
class AutoLoginRefusedTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aRefusedStoredAccountReports2003AndSwitchOpensTheAccountScreen() {
        host.startPlugin()
        val uid = host.server.addUser("player01", "secret123", "")
        LoginInfoUtils.saveLoginUser(LoginUserInfoEntity().apply {
            // The stored password differs from the server's secret123, so the server refuses the
            // stored account.
            user_id = uid; username = "player01"; password = "oldsecret1"; token = "t"
        })
        // Marked as not a first login, so 1001 tries the stored account instead of opening the
        // phone-code screen.
        LoginInfoUtils.setFirstLogin(false)

        host.send(1001, null)
        assertEquals("账号或密码错误", host.waitFor(2003, 10.0)!!.payload)
        assertEquals("账号或密码错误", host.toast())
        // the host asks again after 2003: the stored account is tried once more
        host.replies.clear()
        host.run(1.0)
        host.send(1001, null)
        assertEquals("账号或密码错误", host.waitFor(2003, 10.0)!!.payload)
        assertEquals(2, host.server.received("user/userAutoLogin").size)
        assertEquals("LoadingDialog", host.showing()!!.javaClass.simpleName)
        host.click("tv_swith")
        assertEquals("LoginDialog", host.dialog()!!.javaClass.simpleName)
    }
}
