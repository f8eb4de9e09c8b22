/*
 * Stops the host's server before starting the plugin, so the loading view offers a retry. The test
 * then starts a new StubServer on the same port and taps the message. The consent dialog must
 * appear, and the new server must have received exactly one game/SysInit.
 */
package com.uu.plugin.manager

import android.widget.TextView
import com.uu.sdk.host.Host
import com.uu.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

/** With the server unreachable the loading dialog offers a retry; a tap once it is back goes on. */
@RunWith(RobolectricTestRunner::class)
class StartupRetryRuleTest {
    private val host = Host()
    /**
     * Held in a field so close can stop the restarted server even when an assertion fails.
     */
    private var back: StubServer? = null

    @After
    fun close() {
        back?.stop()
        host.close()
    }

    @Test
    fun aTapOnRetryAfterTheServerIsBackReachesTheConsentDialog() {
        // Read before stopping, so the new server listens at the address the plugin already uses.
        val port = URI(host.server.baseUrl()).port
        host.server.stop()
        host.send(1016, "{}")
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        assertEquals("点击重试", (host.view("tv_message") as TextView).text.toString())

        back = StubServer.start(port)
        host.click("tv_message")
        host.run(4.0)
        assertEquals("UserAgreementDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals(1, back!!.received("game/SysInit").size)
    }
}
