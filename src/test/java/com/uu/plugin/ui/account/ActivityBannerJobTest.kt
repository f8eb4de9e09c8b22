/*
 * Logs in a user with a phone and an ID card and reaches the banner through openBanner. The
 * started activity must be TimeLimitActionActivity, and its WebView must have loaded the
 * activity's page. That URL's aaa parameter is URL-safe Base64 of text split on "|". Its first
 * three parts must be the app id, the activity_id sent in activity/getpower, and the user's server
 * user_id. The companion's id and openBanner are shared with the other banner tests in this
 * package.
 */
package com.uu.plugin.ui.account

import android.webkit.WebView
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.ui.activity.TimeLimitActionActivity
import com.uu.sdk.host.Host
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** Gift centre's banner → activity/getpower → the time-limited activity with the server's pass. */
@RunWith(RobolectricTestRunner::class)
class ActivityBannerJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun bannerOpensTheActivityPageWithTheServersPass() {
        host.server.addUser("giftuser02", "abc123456", "13800000002")
        host.server.setIdCard("giftuser02", "张三", "11010119900307803X")
        host.startPlugin()
        host.login("giftuser02", "abc123456")
        openBanner(host)

        // the host framework started the activity RePlugin.startActivity asked for
        val page = host.started!!.get()
        assertEquals(TimeLimitActionActivity::class.java, page.javaClass)
        val activityId = host.server.received("activity/getpower").single().body["activity_id"]
        // lastLoadedUrl is the URL the WebView was last asked to load, read through Robolectric's
        // shadow.
        val url = Shadows.shadowOf(page.findViewById<WebView>(id(host, "webView"))).lastLoadedUrl
        // the banner's page with the pass the server made for this app, activity and user
        val prefix = host.server.baseUrl() + "static/activity/" + activityId + ".html?aaa="
        // take keeps this assertion on the fixed prefix alone. The encoded pass after it is
        // checked separately.
        assertEquals(prefix, url.take(prefix.length))
        // Only the first three parts are compared, so any further parts of the pass may vary.
        val pass = String(Base64.getUrlDecoder().decode(url.substring(prefix.length))).split("|")
        assertEquals(listOf("10001", activityId, host.server.user("giftuser02")!!["user_id"]), pass.take(3))
    }

    companion object {
        /**
         * Looks the view id up by name in the com.uu.plugin package. getIdentifier gives 0 for an
         * unknown name.
         */
        fun id(host: Host, name: String) = host.activity.resources.getIdentifier(name, "id", "com.uu.plugin")

        /** User centre → gift centre → a tap on the banner's image. */
        fun openBanner(host: Host) {
            // Opened directly through DialogManager, the same way the float window's click opens
            // it.
            DialogManager.instance.showUserInfoDialog()
            host.run(1.0)
            host.click("rl_game_gift")
            host.run(2.0)
            host.showing()
            host.click("icon")
            host.run(2.0)
        }
    }
}
