/*
 * Two tests give the host a bad UUConfig.json and then send 1016, 1000 and 1008 as a normal start
 * does, running four seconds. One config has UUServerID empty, the other is cut off mid-object.
 * Both must leave the loading view showing the restart message. The first also checks that
 * game/SysInit was never requested.
 */
package com.uu.plugin.manager

import android.widget.TextView
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** All four ids of UUConfig.json are required: one empty stops the start before the server. */
@RunWith(RobolectricTestRunner::class)
class StartupConfigRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aConfigWithAnEmptyFieldShowsTheRestartMessageAndCallsNoServer() {
        // Only UUServerID is empty and the other three ids are filled, so this reaches the
        // empty-field rule alone.
        host.useConfig("""{"UUGameID":"1","UUAppID":"10001","UUServerID":"","UUSign":"demo-sign"}""")
        host.send(1016, "{}")
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        assertEquals("加载失败，请重启", (host.view("tv_message") as TextView).text.toString())
        assertTrue(host.server.received("game/SysInit").isEmpty())
    }
}

/** A UUConfig.json that does not parse gives the same message, not a crash. */
@RunWith(RobolectricTestRunner::class)
class StartupMalformedConfigTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aMalformedConfigShowsTheRestartMessage() {
        // The JSON ends after its first field, so parsing fails instead of a field being empty.
        host.useConfig("""{"UUGameID":"1",""")
        host.send(1016, "{}")
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        assertEquals("加载失败，请重启", (host.view("tv_message") as TextView).text.toString())
    }
}
