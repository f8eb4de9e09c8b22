/*
 * Logs in a user without a phone, opens bind phone from the float logo's user centre, and works
 * inside that one dialog through the local view and click helpers. It sends a code and reads the
 * real one from the server with lastCode. It then tries an empty code, a wrong code and the right
 * one, and only the last binds the phone on the server and shows the success layout. The success
 * screen's back button returns to UserInfoDialog, which now shows the new number.
 */
package com.uu.plugin.ui.account

import android.view.View
import android.widget.TextView
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bind phone from the user centre: code type 3, a wrong code refused, the right one binds, back to the user centre. */
@RunWith(RobolectricTestRunner::class)
class BindPhoneJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun bindsThePhoneWithTheCodeSentToItAndGoesBackToTheUserCentre() {
        val phone = "13900000002"
        host.server.addUser("player0001", "pass1234", "")
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        host.click("rl_bind_phone")
        val screen = host.dialog()!!
        // Views are looked up inside the captured dialog, and the !! fails at once on an id the
        // screen does not have.
        fun view(id: String) = screen.findViewById<View>(host.activity.resources.getIdentifier(id, "id", "com.uu.plugin"))!!
        // Runs 1.6 s before each tap, longer than the 1.5 s in which repeated taps count once,
        // then 1 s for the reply.
        fun click(id: String) { host.run(1.6); view(id).performClick(); host.run(1.0) }
        (view("edit_phone") as TextView).text = phone
        click("btn_send_code")
        host.run(1.0)
        // Type "3" is the code type a bind-phone request must carry.
        assertEquals("3", host.server.received("user/getCode").last().body["type"])
        val code = host.server.lastCode(phone)

        click("btn_bind_phone")
        assertEquals("请正确输入验证码，长度为4位", host.toast())
        (view("edit_code") as TextView).text = if (code == "0000") "1111" else "0000"
        click("btn_bind_phone")
        assertEquals("验证码错误", host.toast())
        // The phone is still empty after the refused code, so a wrong code binds nothing.
        assertEquals("", host.server.user("player0001")!!["phone"])

        (view("edit_code") as TextView).text = code
        click("btn_bind_phone")
        assertEquals(View.VISIBLE, view("layout_bind_phone_succ").visibility)
        assertEquals(phone, host.server.user("player0001")!!["phone"])

        click("btn_back_user_info")
        assertEquals("UserInfoDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals(phone, (host.view("tv_bind_phone") as TextView).text.toString())
    }
}
