/*
 * Logs in an account with no ID card while the server allows three seconds of unverified play, so
 * 2012 and RealNameDialog must come within eight seconds. Submitting a name and card in that
 * dialog gives 2011. The server's minor allowance is then set to four seconds, and 1017 must make
 * exactly one game/ch request. The test then polls in 0.1 s steps, for up to ten seconds, until
 * UnderAgeExitDialog is the dialog on top.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.Instant
import java.time.ZoneId

/**
 * An account without an ID is locked (RealNameDialog, 2012) when its trial runs out; verified as
 * a minor it plays on until 1017's game/ch time left ends in the forced exit.
 */
@RunWith(RobolectricTestRunner::class)
class UnderAgeJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun theTrialEndsInTheRealNameLockAndAMinorsTimeLeftInTheForcedExit() {
        // the stand-in's clock stands still, so its time left is what is set
        host.server.setClock(Clock.fixed(Instant.now(), ZoneId.systemDefault()))
        host.server.addUser("kid00001", "pass12345", null)
        host.server.setUnverifiedPlaySeconds(3)
        host.startPlugin()
        assertNotNull(host.login("kid00001", "pass12345"))
        assertNotNull(host.waitFor(2012, 8.0))
        assertEquals("RealNameDialog", host.dialog()!!.javaClass.simpleName)

        host.type("edit_name", "张三")
        host.type("edit_id_card", "11010120150101001X")
        host.click("btn_sub")
        assertNotNull(host.waitFor(2011, 5.0))

        // is_tan gave the default 3600 s; the host asks again and game/ch answers 4000 ms left
        host.server.setMinorAllowanceSeconds(4)
        host.send(1017, null)
        // Checked right after the send, so the game/ch request goes out at once on 1017.
        assertEquals(1, host.server.received("game/ch").size)
        // stop at the exit dialog: its button and its own 6 s countdown end the JVM
        var waited = 0
        // waited++ < 100 allows at most 100 runs of 0.1 s, ten seconds. The assertion after the
        // loop reports the failure if the dialog never came.
        while (host.dialog()!!.javaClass.simpleName != "UnderAgeExitDialog" && waited++ < 100) host.run(0.1)
        assertEquals("UnderAgeExitDialog", host.dialog()!!.javaClass.simpleName)
    }
}
