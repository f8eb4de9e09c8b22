/*
 * Opens the user centre from the float logo and checks what it shows: the bound phone, the
 * verification state, two copy-to-clipboard rows and a developer dialog reached by repeated taps
 * on the title. It then checks that each row opens its own dialog. open() taps the float logo
 * again before each row, so every row is reached from a freshly shown centre, and it reports what
 * is showing afterwards.
 */
package com.uu.plugin.ui.account

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user centre (float window click): its details, and every row opening its screen. */
@RunWith(RobolectricTestRunner::class)
class UserInfoJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    /**
     * Uses showing() rather than dialog(), so that a loading dialog closed during the wait is not
     * taken for the row's screen.
     */
    private fun open(row: String): String {
        host.click("iv_float_logo")
        host.click(row)
        host.run(0.5)
        return host.showing()!!.javaClass.simpleName
    }

    @Test
    fun everyRowOfTheUserCentreOpensItsScreen() {
        host.server.addUser("player0001", "pass1234", "13800000001")
        // Starts the plug-in by hand instead of calling startPlugin(), which sends 1016 with an
        // empty object, so that sdkVersion reaches the plug-in; the developer dialog later shows
        // it as v2.3.0.
        host.send(1016, """{"sdkVersion":"2.3.0"}""")
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        host.click("btn_agree")
        host.waitFor(2016, 10.0)
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        assertEquals("13800000001", (host.view("tv_bind_phone") as TextView).text.toString())
        assertEquals("未认证", (host.view("tv_real_name") as TextView).text.toString())

        host.click("tv_customer")
        assertEquals("已将 客服QQ 复制到剪切板", host.toast())
        assertEquals("80010001", ClipboardUtils.getText().toString())
        host.click("tv_account")
        assertEquals("player0001", ClipboardUtils.getText().toString())
        // Taps the title six times in a row without click()'s 0.3-second run after each tap, and
        // only then lets the looper run.
        repeat(6) { host.view("tv_title").performClick() }
        host.run(0.5)
        assertEquals("DevelopDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("v2.3.0", (host.view("tv_sdk_version") as TextView).text.toString())
        assertEquals(View.VISIBLE, host.view("ll_sdk_version").visibility)
        host.dialog()!!.dismiss()

        assertEquals("LogoutDialog", open("btn_switch_account"))
        host.dialog()!!.dismiss()
        assertEquals("BindPhoneDialog", open("rl_bind_phone"))
        host.dialog()!!.dismiss()
        assertEquals("ChangePsdDialog", open("rl_change_psd"))
        host.dialog()!!.dismiss()
        assertEquals("RealNameDialog", open("rl_real_name"))
        host.dialog()!!.dismiss()
        assertEquals("PromptDialog", open("rl_action"))
        host.dialog()!!.dismiss()
        assertEquals("GiftCenterDialog", open("rl_game_gift"))
    }
}
