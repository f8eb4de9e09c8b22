/*
 * Goes from the first-run screen through the account screen to ForgetPasswordDialog, asks for a
 * code for the bound phone, and checks that the server got a type-4 code request. A wrong code
 * must leave the stored password unchanged. The real code sets the new password and returns to
 * LoginDialog with the phone and new password filled in.
 */
package com.uu.plugin.dialog

import android.widget.TextView
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Forget password: a type-4 code and a new password; the account screen gets phone and password. */
@RunWith(RobolectricTestRunner::class)
class ForgetPasswordJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun aWrongCodeIsRefusedAndTheRightOneSetsTheNewPassword() {
        host.startPlugin()
        host.server.addUser("player01", "secret123", "13800000001")
        host.send(1001, null)
        host.click("btn_have_account")
        host.click("btn_forget_password")
        assertEquals("ForgetPasswordDialog", host.dialog()!!.javaClass.simpleName)
        host.type("edit_account", "13800000001")
        host.click("btn_send_code")
        host.run(2.0)
        assertEquals("4", host.server.received("user/getCode").single().body["type"])
        val code = host.server.lastCode("13800000001")

        host.showing()
        host.type("edit_psd", "newpass123")
        // If the sent code happens to be 0000, 1111 is used instead, so the entered code is always
        // wrong.
        host.type("edit_code", if (code == "0000") "1111" else "0000")
        host.click("btn_sure")
        host.run(2.0)
        assertEquals("验证码错误", host.toast())
        // The server still holds the old password, so the wrong code changed nothing.
        assertEquals("secret123", host.server.user("player01")!!["password"])

        host.showing()
        host.type("edit_code", code)
        host.run(1.5)   // taps within 1.5 s count once
        host.click("btn_sure")
        host.run(2.0)
        assertEquals("newpass123", host.server.user("player01")!!["password"])
        // Filling both fields lets the user log in with the new password at once.
        assertEquals("LoginDialog", host.showing()!!.javaClass.simpleName)
        assertEquals("13800000001", (host.view("edit_account") as TextView).text.toString())
        assertEquals("newpass123", (host.view("edit_psd") as TextView).text.toString())
    }
}
