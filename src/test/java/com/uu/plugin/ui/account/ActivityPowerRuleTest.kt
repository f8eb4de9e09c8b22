/*
 * Logs in a user with no phone and no ID card and taps the banner. The toast must ask to bind a
 * phone, BindPhoneDialog must be the dialog showing, and no activity may have been started.
 */
package com.uu.plugin.ui.account

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The banner without a bound phone: 320104 opens the bind-phone screen, not the activity. */
@RunWith(RobolectricTestRunner::class)
class ActivityPowerRuleTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun withoutAPhoneTheBannerAsksToBindOne() {
        host.server.addUser("giftuser03", "abc123456", "")
        host.startPlugin()
        host.login("giftuser03", "abc123456")
        ActivityBannerJobTest.openBanner(host)
        assertEquals("请绑定手机号码", host.toast())
        assertEquals("BindPhoneDialog", host.showing()!!.javaClass.simpleName)
        assertNull(host.started)
    }
}
