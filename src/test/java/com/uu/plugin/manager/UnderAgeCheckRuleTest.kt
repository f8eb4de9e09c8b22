/*
 * Each check sets the current user's identity_card and passes an IsTanEntity to
 * UnderAgeTimerManager, then watches for 2012, which comes with RealNameDialog. Replies are
 * cleared before each step so a 2012 from a previous step cannot satisfy the next wait. The steps
 * share one timer state and run in order: a finished countdown must let the next one start, and
 * 1005 must cancel one that is still running.
 */
package com.uu.plugin.manager

import com.uu.plugin.entity.IsTanEntity
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * is_check: nothing once the account has an ID; type 1 no limit, type 2 the lock at once, other
 * types the lock after `time` seconds; logout stops that countdown.
 */
@RunWith(RobolectricTestRunner::class)
class UnderAgeCheckRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    private fun check(card: String, type: Int, time: Long) {
        // The card is set before updateTanInfo so the manager decides on this step's value.
        LoginManager.instance.currentUser.identity_card = card
        UnderAgeTimerManager.instance.updateTanInfo(IsTanEntity().apply { this.type = type; this.time = time })
    }

    @Test
    fun typeAndTimeDecideWhenTheRealNameLockComes() {
        host.server.addUser("player01", "secret123", null)
        host.startPlugin()
        assertNotNull(host.login("player01", "secret123"))
        // With a card present even type 2 with time 0 gives nothing, and type 1 with no card gives
        // nothing either.
        check("110101********001X", 2, 0)
        check("nocard", 1, 0)
        assertNull(host.waitFor(2012, 1.0))

        check("nocard", 2, 600)
        assertNotNull(host.waitFor(2012, 0.5))
        assertEquals("RealNameDialog", host.dialog()!!.javaClass.simpleName)

        host.replies.clear()
        check("nocard", 3, 5)
        // Type 3 with 5 s: no 2012 in the first second, then one within the next eight.
        assertNull(host.waitFor(2012, 1.0))
        assertNotNull(host.waitFor(2012, 8.0))

        host.replies.clear()
        check("nocard", 3, 2)   // the finished countdown lets the next one start
        assertNotNull(host.waitFor(2012, 6.0))

        host.replies.clear()
        check("nocard", 3, 5)
        host.send(1005, null)
        assertNotNull(host.waitFor(2014, 1.0))
        // Six seconds passes the 5 s countdown, so no 2012 means the logout cancelled it.
        assertNull(host.waitFor(2012, 6.0))
    }
}
