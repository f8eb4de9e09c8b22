/*
 * Walks a complete verification as a player would: log in, tap the float logo, open the real-name
 * row, fill in the form and submit. It checks the three results separately: the ID stored by the
 * server, the 2011 message to the host, and the user centre's label.
 */
package com.uu.plugin.ui.account

import android.widget.TextView
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Real-name verification from the user centre: user/bindCard, host 2011, back to the user centre verified. */
@RunWith(RobolectricTestRunner::class)
class RealNameJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun anAdultIdVerifiesTellsTheHostAndGoesBackToTheUserCentre() {
        host.server.addUser("player0001", "pass1234", "")
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        host.click("rl_real_name")
        host.type("edit_name", "张三")
        // Born in 1990, so the player is an adult and bindCard skips the play-time check.
        host.type("edit_id_card", "110101199001011234")
        host.click("btn_sub")

        assertNotNull(host.waitFor(2011, 5.0))
        assertEquals("110101199001011234", host.server.user("player0001")!!["identity_card"])
        assertEquals("UserInfoDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("已认证", (host.view("tv_real_name") as TextView).text.toString())
    }
}
