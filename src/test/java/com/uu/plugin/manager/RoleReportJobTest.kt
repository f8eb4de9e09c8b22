/*
 * Logs a user in and checks what the server receives: one report/gameLogin carrying the user's
 * uid, one report/gameRole built from the 1101 role plus the user's ids, and one
 * report/gameRoleUpdate carrying the 1102 level. Afterwards 1103 and 1104 must come back to the
 * host, the 1103 payload unchanged.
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

/** Logged in: 1101 / 1102 reach the server with the host's role, 1103 / 1104 come back; one login report. */
@RunWith(RobolectricTestRunner::class)
class RoleReportJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun loggedInTheRoleReachesTheServerAndVipAndPassCardComeBack() {
        host.startPlugin()
        val uid = host.server.addUser("player0001", "secret001", "")
        // user_id from the login reply is the value the role report must carry as
        // game_server_user_id.
        val gameUserId = JSONObject(host.login("player0001", "secret001")!!.payload).getString("user_id")
        host.run(2.0)
        // Exactly one login report, so logging in does not repeat it.
        assertEquals(listOf(uid), host.server.received("report/gameLogin").map { it.body["uid"] })

        host.send(1101, """{"server_id":"7","server_name":"S7","role_id":"r1","role_name":"Hero","role_level":"3"}""")
        host.send(1102, """{"server_id":"7","server_name":"S7","role_id":"r1","role_name":"Hero","role_level":"4"}""")
        host.run(2.0)
        val fields = listOf("uid", "game_server_user_id", "app_user_id", "server_id", "server_name", "role_id",
            "role_name", "level")
        // app_user_id is expected as the app id 10001 and uid joined by an underscore, and level
        // comes from role_level "3". single() also fails if more than one role report was sent.
        assertEquals(listOf(uid, gameUserId, "10001_$uid", "7", "S7", "r1", "Hero", "3"),
            fields.map { host.server.received("report/gameRole").single().body[it] })
        assertEquals("4", host.server.received("report/gameRoleUpdate").single().body["level"])

        host.send(1103, """{"vip":2}""")
        host.send(1104, null)
        assertEquals("""{"vip":2}""", host.waitFor(1103, 2.0)!!.payload)
        assertNotNull(host.waitFor(1104, 2.0))
    }
}
