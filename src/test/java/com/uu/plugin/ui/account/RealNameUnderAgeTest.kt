/*
 * A zero daily allowance makes bindCard store the ID of a player born in 2015 and still answer
 * 1111. The test checks the plug-in's reaction to that answer. The submit button stays disabled
 * and shows the success text, and the under-age exit dialog becomes the latest dialog.
 */
package com.uu.plugin.ui.account

import android.widget.TextView
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A minor verifying with no play time left today (1111): the button locks and the exit dialog shows. */
@RunWith(RobolectricTestRunner::class)
class RealNameUnderAgeTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aMinorWithNoTimeLeftIsLockedOut() {
        host.server.addUser("player0001", "pass1234", "")
        host.server.setMinorAllowanceSeconds(0)
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        host.click("rl_real_name")
        // Kept before submitting, because afterwards the exit dialog is the latest one and
        // dialog() no longer returns this one.
        val realName = host.dialog()!!
        host.type("edit_name", "张小三")
        host.type("edit_id_card", "110101201501011234")
        host.click("btn_sub")
        host.run(1.0)

        val button = realName.findViewById<TextView>(com.uu.plugin.R.id.btn_sub)!!
        assertFalse(button.isEnabled)
        assertEquals("认证成功", button.text.toString())
        // stop before the exit dialog's button: it ends the process
        assertEquals("UnderAgeExitDialog", host.dialog()!!.javaClass.simpleName)
    }
}
