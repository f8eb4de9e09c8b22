/*
 * Starts the plugin with a config whose UUAppID the server does not know. It checks that
 * game/SysInit is sent exactly once and that the dialog's message offers the user a retry.
 */
package com.uu.plugin.gift

import android.widget.TextView
import com.uu.plugin.manager.useConfig
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** game/SysInit's 1005 (unknown appId) is final: no retry, the dialog offers one to the user. */
@RunWith(RobolectricTestRunner::class)
class SysInitializerTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun anUnknownAppIsAskedOnceAndOffersTheRetry() {
        // useConfig swaps in a host activity whose assets hold only this config.
        host.useConfig("""{"UUGameID":"1","UUAppID":"99999","UUServerID":"1","UUSign":"demo-sign"}""")
        host.send(1016, "{}")
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        assertEquals("点击重试", (host.view("tv_message") as TextView).text.toString())
        assertEquals(1, host.server.received("game/SysInit").size)
    }
}
