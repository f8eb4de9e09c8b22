/*
 * Drives three payment endings through one logged-in host. Each order is placed with 1002, and its
 * number is read from the 2006 reply. The back button, the Alipay button and the WeChat button
 * each then lead to a 2008 reply whose payload is the failure text. The Alipay and WeChat cases
 * run after keepOffTheNetwork has replaced the JVM-wide proxy selector, and close puts the saved
 * default back when it shuts the host down. The final check shows that none of the three paths
 * sent 2007.
 */
package com.uu.plugin.manager

import com.uu.sdk.host.Host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI

/** Back, Alipay (the served SDK answers unpaid) and an unpaid WeChat order each end in 2008. */
@RunWith(RobolectricTestRunner::class)
class PayResultCodesTest {
    private val host = Host()
    /**
     * Captured before any test swaps the default selector, so close can restore it and the
     * loopback branch of the replacement can delegate to it.
     */
    private val direct = ProxySelector.getDefault()

    @After
    fun close() {
        ProxySelector.setDefault(direct)
        host.close()
    }

    /**
     * With no Alipay app the served SDK calls Alipay's own gateways: here every address but
     * loopback goes through a closed loopback port, so nothing leaves the machine and payV2 fails.
     */
    private fun keepOffTheNetwork() {
        // Binding port 0 lets the OS pick a free port, and use closes the socket before the port
        // is kept, so connections to that address are refused.
        val closed = InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort })
        ProxySelector.setDefault(object : ProxySelector() {
            // Loopback still goes direct so the host reaches its local server. Any other host gets
            // a proxy on the closed port: SOCKS for socket URIs, HTTP for the rest.
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "127.0.0.1" || uri.host == "localhost") direct.select(uri)
                else listOf(Proxy(if (uri.scheme == "socket") Proxy.Type.SOCKS else Proxy.Type.HTTP, closed))

            // Empty, so a refused proxy adds no handling and the caller's connection attempt
            // simply fails.
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }

    private fun order(): String {
        // Clearing replies first makes the wait below see only this order's 2006, not one left
        // over from an earlier order.
        host.replies.clear()
        host.send(1002, PayJobTest.ORDER)
        // The 2006 payload is JSON, and its sdk_order is the key server.order looks up later. The
        // !! throws if no 2006 arrives within 10 s.
        val orderNo = JSONObject(host.waitFor(2006, 10.0)!!.payload).getString("sdk_order")
        // Runs the host one more second before the caller clicks a payment button.
        host.run(1.0)
        return orderNo
    }

    @Test
    fun backAlipayAndAnUnpaidWeChatOrderEachEndIn2008() {
        host.server.addUser("payuser01", "abc123456", "")
        host.server.setIdCard("payuser01", "张三", "11010119900307001X")
        host.startPlugin()
        host.login("payuser01", "abc123456")!!

        order()
        host.click("btn_back")
        assertEquals("取消支付", host.waitFor(2008, 5.0)!!.payload)

        keepOffTheNetwork()
        val ali = order()
        host.click("btn_zfb1")
        host.run(2.0)
        assertEquals("支付宝支付失败", host.waitFor(2008, 60.0)!!.payload)
        assertEquals("1", host.server.order(ali)!!["channel"])

        val wx = order()
        host.click("btn_wx1")
        host.run(2.0)
        // The pause and resume of the started activity is what leads to the pay/orderQuery request
        // checked below.
        host.started!!.pause().resume() // back from WeChat, unpaid
        assertEquals("微信支付失败", host.waitFor(2008, 10.0)!!.payload)
        assertEquals("3", host.server.received("pay/orderQuery").last().body["pay_type"])
        assertEquals("false", host.server.order(wx)!!["paid"])
        // Across all three cases no 2007 reply was ever sent.
        assertTrue(host.replies.none { it.code == 2007 })
    }
}
