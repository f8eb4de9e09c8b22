/*
 * Runs a WeChat payment end to end. A logged-in, ID-verified user sends ORDER as 1002, 2006
 * carries the server's sdk_order, and PayDialog shows the 600 amount as 6.00元. The WeChat button
 * starts AliPayActivity loading the server's wxpay page for that order. After the page starts, the
 * order is marked paid and the activity is paused and resumed. 2007 must then report pay channel
 * 100 and the order, with no 2008.
 */
package com.uu.plugin.manager

import android.webkit.WebView
import android.widget.TextView
import com.uu.plugin.R
import com.uu.plugin.ui.activity.AliPayActivity
import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Host 1002: order, PayDialog, WeChat H5 page, back from WeChat, 2007 once the order is paid. */
@RunWith(RobolectricTestRunner::class)
class PayJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun payShowsTheAmountReports2006AndAPaidWeChatOrderEndsIn2007() {
        host.server.addUser("payuser01", "abc123456", "")
        // With an ID card on file, the real-name step is skipped and the order goes straight out.
        host.server.setIdCard("payuser01", "张三", "11010119900307001X")
        host.startPlugin()
        host.login("payuser01", "abc123456")!!
        host.send(1002, ORDER)
        val orderNo = JSONObject(host.waitFor(2006, 10.0)!!.payload).getString("sdk_order")
        host.run(1.0)
        assertEquals("PayDialog", host.dialog()!!.javaClass.simpleName)
        // ORDER's amount of 600 shows as 6.00, so amounts are in hundredths.
        assertEquals("6.00元", (host.view("tv_money") as TextView).text.toString())
        assertEquals("cp1001", host.server.order(orderNo)!!["cp_order_id"])

        host.click("btn_wx1")
        host.run(2.0)
        // the host framework starts the activity RePlugin.startActivity asked for
        val pay = host.started!!
        assertEquals(AliPayActivity::class.java, pay.get().javaClass)
        val view = pay.get().findViewById<WebView>(R.id.webview)
        val web = shadowOf(view)
        assertEquals(host.server.baseUrl() + "static/wxpay.html?order_no=" + orderNo, web.lastLoadedUrl)
        // the WebView starts the order's H5 page, which then hands over to WeChat
        web.webViewClient.onPageStarted(view, web.lastLoadedUrl, null)
        host.server.markPaid(orderNo)
        pay.pause().resume() // back from WeChat
        val paid = JSONObject(host.waitFor(2007, 10.0)!!.payload)
        assertEquals(100, paid.getInt("payChannel"))
        assertEquals(orderNo, paid.getString("sdk_order"))
        assertTrue(host.replies.none { it.code == 2008 })
    }

    companion object {
        /**
         * Shared with the other pay tests, which remove or change its fields by plain text
         * replacement, so the key spellings here must stay exact.
         */
        const val ORDER = """{"cp_order_id":"cp1001","product_id":"p1","product_name":"60钻石","product_count":1,
            "product_price":600,"amount":600,"ext":"x","roleInfo":{"server_id":"1","server_name":"一区",
            "role_id":"r1","role_name":"勇者","role_level":"10"}}"""
    }
}
