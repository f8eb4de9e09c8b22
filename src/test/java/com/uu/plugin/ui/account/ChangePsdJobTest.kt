/*
 * Logs in, opens change password from the user centre and submits. Empty input gives the length
 * toast. Then newpass99 is sent with the stored old password as pass, after which both the server
 * and LoginInfoUtils hold the new one. A second round puts a wrong old password on the current
 * user, and the server must refuse the change and keep newpass99.
 */
package com.uu.plugin.ui.account

import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.sp.LoginInfoUtils
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Change password from the user centre: user/editPass with the stored old one, which is then updated. */
@RunWith(RobolectricTestRunner::class)
class ChangePsdJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun changesThePasswordWithTheStoredOldOneAndStoresTheNewOne() {
        host.server.addUser("player0001", "pass1234", "13800000001")
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        host.click("rl_change_psd")

        host.click("btn_sub")
        assertEquals("请正确输入密码，长度为8～16位", host.toast())
        host.type("edit_psd", "newpass99")
        // 1.6 s passes the 1.5 s window after the first tap, so this tap is not dropped as a
        // repeat.
        host.run(1.6)
        host.click("btn_sub")
        host.run(1.0)
        assertEquals("密码修改成功", host.toast())
        assertEquals("pass1234", host.server.received("user/editPass").last().body["pass"])
        assertEquals("newpass99", host.server.user("player0001")!!["password"])
        assertEquals("newpass99", LoginInfoUtils.getPassword())

        // a stored old password the server no longer holds
        LoginManager.instance.currentUser.password = "stale-pass"
        host.click("iv_float_logo")
        host.click("rl_change_psd")
        host.type("edit_psd", "another99")
        host.click("btn_sub")
        host.run(1.0)
        assertEquals("原密码错误", host.toast())
        assertEquals("newpass99", host.server.user("player0001")!!["password"])
    }
}
