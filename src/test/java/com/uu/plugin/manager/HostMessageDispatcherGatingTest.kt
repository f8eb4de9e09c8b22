/*
 * Checks the ordering rules on host messages. A 1001 before the plugin starts opens nothing, and
 * 1000 after start gives exactly one 2000. A 1001 then opens the phone-code screen, and a second
 * 1001 adds no dialog.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 1001 counts only after 1000, and once; 1000 counts once. */
@RunWith(RobolectricTestRunner::class)
class HostMessageDispatcherGatingTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun loginWaitsForStartAndBothCountOnce() {
        host.send(1001, null)
        host.run(1.0)
        assertNull(host.dialog())

        host.startPlugin()
        host.send(1000, null)
        host.run(1.0)
        assertEquals(1, host.replies.count { it.code == 2000 })

        host.send(1001, null)
        assertEquals("PhoneCodeLoginDialog", host.dialog()!!.javaClass.simpleName)
        // Counting every dialog ever shown catches a second one even if it had closed again.
        val shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size
        host.send(1001, null)
        host.run(1.0)
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getShownDialogs().size)
    }
}
