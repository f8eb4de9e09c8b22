/*
 * Logs in a user with a phone but no ID card and taps the banner. The toast must ask for real-name
 * verification, and RealNameDialog must be the dialog showing. Next to ActivityPowerRuleTest,
 * whose user lacks both, this shows a missing phone is reported first.
 */
package com.uu.plugin.ui.account

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The banner with a phone but no real name: 320103 opens the real-name screen. */
@RunWith(RobolectricTestRunner::class)
class ActivityRealNameRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun withoutARealNameTheBannerAsksForIt() {
        host.server.addUser("giftuser04", "abc123456", "13800000004")
        host.startPlugin()
        host.login("giftuser04", "abc123456")
        ActivityBannerJobTest.openBanner(host)
        assertEquals("请实名认证", host.toast())
        assertEquals("RealNameDialog", host.showing()!!.javaClass.simpleName)
    }
}
