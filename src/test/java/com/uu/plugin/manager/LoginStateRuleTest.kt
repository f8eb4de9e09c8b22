/*
 * Checks the login-state rules in one run. Logout (1005) and switch (1003) without a login give
 * the login toast, no 2014 and no LogoutDialog. A user info without a token is reported as 2003
 * and leaves the user logged out. A second account login while logged in is refused by toast, with
 * no second user/userLogin request.
 */
package com.uu.plugin.manager

import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What needs a login refuses without one; a user without token is no login; no second login. */
@RunWith(RobolectricTestRunner::class)
class LoginStateRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun logoutAndSwitchNeedALoginAndALoggedInAccountIsNotLoggedInTwice() {
        host.startPlugin()
        host.send(1005, null)
        assertEquals("请登录", host.toast())
        host.send(1003, null)
        assertNull(host.waitFor(2014, 0.5))
        assertNotEquals("LogoutDialog", host.dialog()?.javaClass?.simpleName)

        // Calls the success path directly with a user that has no token, as an answer missing it
        // would.
        LoginManager.instance.attachDialog(null).onUserInfoSuccess(
            LoginUserInfoEntity().apply { user_id = "1"; username = "player01"; password = "secret123" })
        assertEquals("登录失败,数据缺失", host.waitFor(2003, 2.0)!!.payload)
        assertEquals(false, LoginManager.instance.isLoggedIn)

        host.server.addUser("player01", "secret123", "")
        assertNotNull(host.login("player01", "secret123"))
        assertEquals(true, LoginManager.instance.isLoggedIn)
        LoginManager.instance.service.loginWithAccount("player01", "secret123", null)
        host.run(1.0)
        assertEquals("此账号正在当前设备登录中，请勿重复登录！", host.toast())
        // One request in total: the refusal happened before the network.
        assertEquals(1, host.server.received("user/userLogin").size)
    }
}
