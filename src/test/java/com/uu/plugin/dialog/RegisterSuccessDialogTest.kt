/*
 * Counts report/gameLogin requests on the server to show that a login is reported once. After a
 * normal login there is one. Opening RegisterSuccessDialog for the current user must not add
 * another, and only its Go button does, which brings the count to two.
 */
package com.uu.plugin.dialog

import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A login is reported once: the registration's success screen reports it through its Go, not also when built. */
@RunWith(RobolectricTestRunner::class)
class RegisterSuccessDialogTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun theSuccessScreensGoReportsTheLoginOnce() {
        host.startPlugin()
        host.server.addUser("player0001", "secret001", "")
        host.login("player0001", "secret001")
        // The 2 s runs give any report request time to reach the server before the count is read.
        host.run(2.0)
        assertEquals(1, host.server.received("report/gameLogin").size)

        // what a registration shows when the account's screenshot cannot be saved
        DialogManager.instance.showRegisterSuccessDialog(LoginManager.instance.currentUser)
        host.run(2.0)
        assertEquals(1, host.server.received("report/gameLogin").size)
        host.click("btn_go")
        host.run(2.0)
        assertEquals(2, host.server.received("report/gameLogin").size)
    }
}
