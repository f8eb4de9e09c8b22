/*
 * Switches twice between PhoneCodeLoginDialog and RegisterDialog after a first-run 1001. It then
 * reads the burying_point_type of every data/behavior request the server received. Exactly 1, 4
 * and 5 are expected in that order, so reopening either screen must add no point.
 */
package com.uu.plugin.gift

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each behaviour point goes out once, however often its screen opens. */
@RunWith(RobolectricTestRunner::class)
class BehaviourPointTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun consentPhoneCodeAndRegisterScreensAreEachReportedOnce() {
        host.startPlugin()
        host.send(1001, null) // a first login opens the phone-code screen
        host.run(1.0)
        // The second visit to each screen is the one that must stay unreported.
        repeat(2) {
            assertEquals("PhoneCodeLoginDialog", host.dialog()!!.javaClass.simpleName)
            host.click("btn_register")
            host.run(2.0)
            assertEquals("RegisterDialog", host.dialog()!!.javaClass.simpleName)
            host.click("btn_phone_login")
        }
        host.run(2.0)
        assertEquals(listOf("1", "4", "5"),
            host.server.received("data/behavior").map { it.body["burying_point_type"] })
    }
}
