/*
 * Opens the red-packet task list from the float window's user centre twice. The first time no role
 * has been reported: only the header row shows, the role text is in the plugin's red, and
 * gift/giftList is never requested. After 1101 reports a role, the header and four task rows show.
 * Two claims, at list indexes 0 and 2, must bring the balance to 25.00 on screen and on the
 * server. Binding Alipay then hides its button, and withdrawing the third price option leaves
 * 5.00.
 */
package com.uu.plugin.ui.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.uu.plugin.R
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Float window → user centre → red-packet tasks: no role, then the reported role's tasks, claims, Alipay, withdrawal. */
@RunWith(RobolectricTestRunner::class)
class PromptDialogJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    private fun text(name: String) = (host.view(name) as TextView).text.toString()

    /**
     * Taps the task entry and runs two seconds for the list request to answer.
     */
    private fun openTasks() {
        host.showing()
        host.click("rl_action")
        host.run(2.0)
        host.showing()
    }

    @Test
    fun reportedRoleClaimsRewardsBindsAlipayAndWithdraws() {
        val userId = host.server.addUser("giftuser05", "abc123456", "")
        host.startPlugin()
        host.login("giftuser05", "abc123456")
        host.run(1.0)
        host.click("iv_float_logo")
        openTasks()
        // no role reported (80009): the header alone, the role shown as missing
        assertEquals("PromptDialog", host.showing()!!.javaClass.simpleName)
        assertEquals(1, (host.view("recyc") as RecyclerView).adapter!!.itemCount)
        // The role line takes colorF93E40 while no role is known.
        assertEquals(host.activity.getColor(R.color.colorF93E40), (host.view("tv_game_role_info") as TextView).currentTextColor)
        assertTrue(host.server.received("gift/giftList").isEmpty())
        host.click("iv_back")

        host.send(1101, """{"server_id":"1","server_name":"一区","role_id":"w1","role_name":"战士","role_level":"33"}""")
        host.run(1.0)
        openTasks()
        // Role level 33 and name 战士 from the 1101 report, shown run together.
        assertEquals("33战士", text("tv_game_role_info"))
        assertEquals(5, (host.view("recyc") as RecyclerView).adapter!!.itemCount) // the stand-in's four tasks
        host.click("btn", 0) // level 1: 5
        host.run(2.0)
        host.showing()
        host.click("btn", 2) // level 30: 20
        host.run(2.0)
        host.showing()
        // The two rewards of 5 and 20 add to 25.00, and the screen and the server must agree.
        assertEquals("25.00", text("tv_bonus_k"))
        assertEquals("25.00", host.server.giftBalance("10001", userId))

        host.click("btn_ali")
        host.run(0.5)
        // Tapped before the fields are filled, to get the account check's toast.
        host.click("btn_sub")
        assertEquals("请输入正确的支付宝账号", host.toast())
        host.type("edit_ali_acc", "ali@example.com")
        host.type("edit_ali_name", "张三")
        host.run(1.5) // taps within 1.5 s count once
        host.click("btn_sub")
        host.run(2.0)
        host.showing()
        // Hidden once an Alipay account is bound.
        assertEquals(View.GONE, host.view("btn_ali").visibility)

        host.click("btn_tixian")
        host.run(0.5)
        host.click("tv_price", 3) // 50, over the balance
        assertEquals("非常抱歉，您的余额不足50元。要多多完成任务呦~", host.toast())
        host.click("tv_price", 2) // 20
        host.run(2.0)
        assertEquals("提现申请提交成功", host.toast())
        // 25.00 less the 20 withdrawn leaves 5.00 on the server.
        assertEquals("5.00", host.server.giftBalance("10001", userId))
    }
}
