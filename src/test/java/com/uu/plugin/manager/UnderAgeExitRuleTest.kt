/*
 * Logs in an adult with an ID card while the server's trial and minor allowances are one second
 * each, so any limit wrongly applied would fire within the three-second run. 1017 must then send
 * no game/ch, and neither RealNameDialog nor UnderAgeExitDialog may have been shown. Last, a type
 * 2 entity with time 0 set as the initial tan info must bring up UnderAgeExitDialog within 0.3 s.
 */
package com.uu.plugin.manager

import com.uu.plugin.entity.IsTanEntity
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** An adult (type 1) gets no lock, no exit and no game/ch on 1017; is_tan type 2 with no time left exits at once. */
@RunWith(RobolectricTestRunner::class)
class UnderAgeExitRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun anAdultPlaysOnAndAMinorWithNoTimeLeftIsSentOffAtOnce() {
        host.server.addUser("adult001", "secret123", null)
        host.server.setIdCard("adult001", "李四", "110101199001010011")
        host.server.setUnverifiedPlaySeconds(1)
        host.server.setMinorAllowanceSeconds(1)
        host.startPlugin()
        assertNotNull(host.login("adult001", "secret123"))
        host.run(3.0)
        host.send(1017, null)
        host.run(1.0)
        assertNull(host.waitFor(2012, 0.1))
        assertTrue(host.server.received("game/ch").isEmpty())
        // ShadowDialog lists every dialog shown so far, so this also catches one that opened and
        // closed during the run. The list is the assertion's message.
        val shown = ShadowDialog.getShownDialogs().map { it.javaClass.simpleName }
        assertTrue(shown.toString(), "RealNameDialog" !in shown && "UnderAgeExitDialog" !in shown)

        // stop at the exit dialog: its button and its own 6 s countdown end the JVM
        UnderAgeTimerManager.instance.setInitialTanInfo(IsTanEntity().apply { type = 2; time = 0 })
        host.run(0.3)
        assertEquals("UnderAgeExitDialog", host.dialog()!!.javaClass.simpleName)
    }
}
