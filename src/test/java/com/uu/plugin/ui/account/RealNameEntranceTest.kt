/*
 * Opens RealNameDialog through DialogManager with two entrances. From 10003 the back icon leads to
 * UserInfoDialog. From 10005 the back icon is hidden, and a back press keeps the dialog open and
 * shows a toast. Dismissing that dialog brings up a new RealNameDialog that is showing, so the
 * lock cannot be closed.
 */
package com.uu.plugin.ui.account

import android.view.View
import com.uu.plugin.manager.DialogManager
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RealNameDialog's way back by entrance: 10003 returns to the user centre, 10005 (under-age lock) cannot be closed. */
@RunWith(RobolectricTestRunner::class)
class RealNameEntranceTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun backFollowsTheEntrance() {
        host.server.addUser("player0001", "pass1234", "")
        host.startPlugin()
        host.login("player0001", "pass1234")

        DialogManager.instance.showRealNameVerify(10003)
        host.run(0.5)
        host.click("iv_back")
        assertEquals("UserInfoDialog", host.dialog()!!.javaClass.simpleName)
        // Dismissed so the next entrance starts with no dialog from the first case on top.
        host.dialog()!!.dismiss()

        DialogManager.instance.showRealNameVerify(10005)
        host.run(0.5)
        val locked = host.dialog()!!
        assertEquals(View.GONE, host.view("iv_back").visibility)
        // onBackPressed is called on the dialog itself, so the dialog's own back handling decides.
        locked.onBackPressed()
        host.run(0.3)
        assertTrue(locked.isShowing)
        assertEquals("请实名认证后再继续游戏。给您带来不便，敬请谅解！", host.toast())
        locked.dismiss()
        host.run(0.3)
        assertEquals("RealNameDialog", host.dialog()!!.javaClass.simpleName)
        // !== compares identity, so the dialog on top is a new instance, not the dismissed one
        // shown again.
        assertTrue(host.dialog() !== locked && host.dialog()!!.isShowing)
    }
}
