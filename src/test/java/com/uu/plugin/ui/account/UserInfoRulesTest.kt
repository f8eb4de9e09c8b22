/*
 * Switches off the gift and game-gift-pack flags for the app on the server before the plug-in
 * starts, so the user centre must hide both rows. The user is created with no phone, so the
 * password-change row must refuse with a toast and leave the user centre open instead of opening
 * ChangePsdDialog.
 */
package com.uu.plugin.ui.account

import android.view.View
import com.uu.sdk.host.Host
import com.uu.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user centre's guards: the server's flags hide the activity and gift rows; no phone, no password change. */
@RunWith(RobolectricTestRunner::class)
class UserInfoRulesTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun flagsHideRowsAndChangingThePasswordNeedsABoundPhone() {
        host.server.putApp(StubServer.DEFAULT_APP_ID, mapOf("is_gift" to "0", "is_game_gift_pack_open" to "0"))
        host.server.addUser("player0001", "pass1234", "")
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.click("iv_float_logo")
        assertEquals(View.GONE, host.view("rl_action").visibility)
        assertEquals(View.GONE, host.view("rl_game_gift").visibility)

        host.click("rl_change_psd")
        assertEquals("请先绑定手机号", host.toast())
        assertEquals("UserInfoDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals(true, host.dialog()!!.isShowing)
    }
}
