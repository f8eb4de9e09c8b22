/*
 * Runs the start sequence twice in one host. On the first run the consent dialog must appear and
 * 2016 must wait for the btn_agree tap. The 2016 payload is then "false", and exactly one
 * data/behavior request has been sent. On the second run, with replies cleared, only the spinner
 * shows and 2016 comes again with the same payload.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Host 1000 / 1008: config, server init, consent, then 2016 with the server's advert flag. */
@RunWith(RobolectricTestRunner::class)
class StartupJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun firstRunAsksConsentThenReportsTheAdvertFlagAndASecondRunDoesNot() {
        host.send(1016, "{}")
        host.send(1000, null)
        assertEquals("初始化成功", host.waitFor(2000, 5.0)!!.payload)
        host.send(1008, null)
        host.run(4.0)
        assertEquals("UserAgreementDialog", host.dialog()!!.javaClass.simpleName)
        // Half a second with no 2016 shows the reply waits for consent.
        assertNull(host.waitFor(2016, 0.5))
        host.click("btn_agree")
        // the stand-in's default app has is_advert_verify "1"
        assertEquals("false", host.waitFor(2016, 10.0)!!.payload)
        assertEquals(1, host.server.received("data/behavior").size)

        host.replies.clear()
        host.send(1008, null)
        host.run(4.0)
        // No consent dialog the second time: the earlier agreement is remembered within this host.
        assertEquals("SpinnerLoadingDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("false", host.waitFor(2016, 10.0)!!.payload)
    }
}
