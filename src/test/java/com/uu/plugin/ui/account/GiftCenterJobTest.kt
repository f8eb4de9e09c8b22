/*
 * Opens the user centre and then the gift centre for a new user. A second gift centre is opened
 * and the first pack is claimed there, so the first dialog still offers it. The claim must show
 * GiftCodeDialog, leave four codes for that pack, and mark the row claimed. A claim from the first
 * dialog must then give the server's already-claimed toast and disable its button. The record
 * dialog must list the same code, and its copy button must toast the pack name.
 */
package com.uu.plugin.ui.account

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.uu.plugin.manager.DialogManager
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** User centre → gift centre: the packs, a claim's code, the record, a second claim of the pack. */
@RunWith(RobolectricTestRunner::class)
class GiftCenterJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    private fun id(name: String) = host.activity.resources.getIdentifier(name, "id", "com.uu.plugin")

    /** The dialog's list, laid out; row n (0 is the header when there is one). */
    private fun row(dialog: Dialog, n: Int): View {
        // RecyclerView creates child views only on layout, so the list is measured and laid out at
        // 1000 by 3000 px before getChildAt. Only rows that fit exist, and a missing one fails the
        // !!.
        val list = dialog.findViewById<RecyclerView>(id("recyc"))!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return list.getChildAt(n)!!
    }

    private fun text(view: View, name: String) = view.findViewById<TextView>(id(name))!!.text.toString()

    @Test
    fun claimShowsTheCodeTheRecordListsItAndASecondClaimGetsTheServersMessage() {
        host.server.addUser("giftuser01", "abc123456", "")
        host.startPlugin()
        host.login("giftuser01", "abc123456")
        DialogManager.instance.showUserInfoDialog() // what the float window's click does
        host.run(1.0)
        host.click("rl_game_gift")
        host.run(2.0)
        // showing() is non-null here, so a dialog is up after the tap.
        val centre = host.showing()!!
        assertEquals("GiftCenterDialog", centre.javaClass.simpleName)
        // row 0 is the activity banner; the stand-in's two packs follow
        assertEquals("新手礼包", text(row(centre, 1), "tv_name"))
        assertEquals("限量礼包", text(row(centre, 2), "tv_name"))

        // a second gift centre claims the first pack while this one still offers it
        DialogManager.instance.showGiftCenterDialog()
        host.run(2.0)
        val other = host.showing()!!
        row(other, 1).findViewById<View>(id("btn_receive"))!!.performClick()
        host.run(2.0)
        assertEquals("GiftCodeDialog", host.showing()!!.javaClass.simpleName)
        val code = (host.view("tv_code") as TextView).text.toString()
        // packCodesLeft takes the app id and the pack_id of the first pack/exchange request. Four
        // left after this one claim.
        assertEquals(4, host.server.packCodesLeft("10001", host.server.received("pack/exchange")[0].body["pack_id"]).size)
        assertEquals("已领取", text(row(other, 1), "btn_receive"))
        host.click("btn_cancel")
        // Dismissing the second centre leaves the first on top, its row still showing the pack as
        // unclaimed.
        other.dismiss()

        row(centre, 1).findViewById<View>(id("btn_receive"))!!.performClick()
        host.run(2.0)
        assertEquals("该礼包已领取，请到领取记录中查看！", host.toast())
        assertFalse(row(centre, 1).findViewById<View>(id("btn_receive"))!!.isEnabled)

        host.showing()
        host.click("tv_right")
        host.run(2.0)
        val record = host.showing()!!
        assertEquals("GiftRecordDialog", record.javaClass.simpleName)
        // Row 1 of the record holds the code the claim showed.
        assertEquals(code, text(row(record, 1), "tv_detail"))
        row(record, 1).findViewById<View>(id("btn_copy"))!!.performClick()
        assertEquals("新手礼包  礼包兑换码复制成功", host.toast())
    }
}
