/*
 * Drives one real-name dialog through four refused submits in a single logged-in session and
 * checks that each gets its own feedback. The empty name and the short ID are refused by the
 * plug-in with a toast, while the bad date and the shared ID come back from user/bindCard as a
 * RealNameErrorDialog. Each submit depends on the one before having left the real-name dialog
 * showing. The last check proves no refusal stored an ID.
 */
package com.uu.plugin.ui.account

import android.widget.TextView
import com.uu.plugin.manager.DialogManager
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Real-name input refused: empty name and short ID by the plug-in, a bad ID (9900) and an ID at its limit (9001) by the server. */
@RunWith(RobolectricTestRunner::class)
class RealNameErrorsTest {
    private val host = Host()

    @After
    fun close() = host.close()

    /**
     * Calls showing() first, so that typing and the tap reach the real-name dialog even when a
     * loading dialog or the error dialog dismissed after the last attempt is the latest.
     */
    private fun submit(name: String, id: String) {
        host.showing()
        host.type("edit_name", name)
        host.type("edit_id_card", id)
        host.run(1.6)
        host.click("btn_sub")
        host.run(1.0)
    }

    @Test
    fun eachRefusalGivesItsOwnMessage() {
        host.server.addUser("player0001", "pass1234", "")
        host.server.addUser("player0002", "pass1234", "")
        // Gives the same ID to one other account, which is enough for bindCard to answer 9001 when
        // player0001 submits it last.
        host.server.setIdCard("player0002", "李四", "110101199001011234")
        host.startPlugin()
        host.login("player0001", "pass1234")
        DialogManager.instance.showRealNameVerify(10003)
        host.run(0.5)

        submit("", "110101199001011234")
        assertEquals("请输入姓名", host.toast())
        submit("张三", "11010119900")
        assertEquals("请输入正确的身份证号码", host.toast())

        // Has eighteen characters, so the plug-in's length check passes, but the birth month is
        // 13, so bindCard finds no birth date and answers 9900.
        submit("张三", "110101199013011234")
        assertEquals("RealNameErrorDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("认证信息", (host.view("tv_title") as TextView).text.toString())
        host.dialog()!!.dismiss()

        submit("张三", "110101199001011234")
        assertEquals("RealNameErrorDialog", host.dialog()!!.javaClass.simpleName)
        assertEquals("认证上限", (host.view("tv_title") as TextView).text.toString())
        // None of the refusals reached the step in bindCard that stores the ID.
        assertEquals("", host.server.user("player0001")!!["identity_card"])
    }
}
