package com.uu.plugin.ui.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.uu.plugin.dialog.GiftBindRoleDialog
import com.uu.plugin.manager.DialogManager
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** User centre → red-packet tasks: bind the role, claim rewards, bind Alipay, withdraw. */
@RunWith(RobolectricTestRunner::class)
class PromptDialogJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    private fun id(name: String) = host.activity.resources.getIdentifier(name, "id", "com.uu.plugin")

    private fun list(): RecyclerView {
        val list = host.showing()!!.findViewById<RecyclerView>(id("recyc"))!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return list
    }

    private fun header(name: String): View = list().getChildAt(0)!!.findViewById(id(name))!!

    private fun openTasks() {
        DialogManager.instance.showUpdateDialog()
        host.run(1.0)
        host.click("rl_action")
        host.run(2.0)
    }

    @Test
    fun bindRoleClaimRewardsBindAlipayAndWithdraw() {
        val userId = host.server.addUser("giftuser05", "abc123456", "")
        host.startPlugin()
        host.login("giftuser05", "abc123456")
        host.send(1101, """{"server_id":"1","server_name":"S1","role_id":"r1","role_name":"Hero","role_level":"12"}""")
        host.run(1.0)
        openTasks()
        assertEquals("PromptDialog", host.showing()!!.javaClass.simpleName)
        assertEquals(1, list().adapter!!.itemCount) // no role bound (80009): the header alone

        // the claim branch's bind-role dialog binds the latest reported role
        DialogManager.instance.showGiftBindDialogWithMode(null, GiftBindRoleDialog.typeBind)
        host.run(0.5)
        host.click("btn_bind_sure")
        host.run(2.0)
        host.showing()
        host.click("iv_back")
        host.run(1.0)
        host.click("rl_action")
        host.run(2.0)

        assertEquals("12Hero", (header("tv_game_role_info") as TextView).text.toString())
        // level 12 reaches the first two of the stand-in's four tasks (5 and 10)
        assertEquals(5, list().adapter!!.itemCount)
        list().getChildAt(1)!!.findViewById<View>(id("btn"))!!.performClick()
        host.run(2.0)
        list().getChildAt(2)!!.findViewById<View>(id("btn"))!!.performClick()
        host.run(2.0)
        assertEquals("15.00", (header("tv_bonus_k") as TextView).text.toString())
        assertEquals("15.00", host.server.giftBalance("10001", userId))

        header("btn_ali").performClick()
        host.run(0.5)
        host.type("edit_ali_acc", "ali@example.com")
        host.type("edit_ali_name", "张三")
        host.click("btn_sub")
        host.run(2.0)
        host.showing()
        assertEquals(View.GONE, header("btn_ali").visibility)

        header("btn_tixian").performClick()
        host.run(0.5)
        val amounts = host.showing()!!.findViewById<RecyclerView>(id("recyc"))!!
        amounts.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        amounts.layout(0, 0, 900, 900)
        amounts.getChildAt(2)!!.performClick() // 20 yuan, over the balance
        assertEquals("非常抱歉，您的余额不足20元。要多多完成任务呦~", host.toast())
        amounts.getChildAt(1)!!.performClick() // 10 yuan
        host.run(2.0)
        assertEquals("提现申请提交成功", host.toast())
        assertEquals("5.00", host.server.giftBalance("10001", userId))
    }
}
