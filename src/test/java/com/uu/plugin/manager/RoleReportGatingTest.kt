/*
 * Starts the plugin without logging in and sends the role, role-update, 1103 and 1104 messages. It
 * then checks that the server received neither report, that 1103 and 1104 do not come back within
 * half a second each, and that the last toast is the login prompt.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Not logged in: 1101–1104 send nothing, 1103 / 1104 only show the login toast. */
@RunWith(RobolectricTestRunner::class)
class RoleReportGatingTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun withNobodyLoggedInTheReportsSendNothing() {
        host.startPlugin()
        val role = """{"server_id":"7","server_name":"S7","role_id":"r1","role_name":"Hero","role_level":"3"}"""
        host.send(1101, role)
        host.send(1102, role)
        host.send(1103, """{"vip":2}""")
        host.send(1104, null)
        // Two seconds gives any queued request time to reach the server before the emptiness
        // checks.
        host.run(2.0)
        assertTrue(host.server.received("report/gameRole").isEmpty())
        assertTrue(host.server.received("report/gameRoleUpdate").isEmpty())
        assertNull(host.waitFor(1103, 0.5))
        assertNull(host.waitFor(1104, 0.5))
        assertEquals("请登录", host.toast())
    }
}
