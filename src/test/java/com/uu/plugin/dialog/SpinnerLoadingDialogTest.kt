/*
 * With the server stopped, the start-up messages leave SpinnerLoadingDialog showing, and the test
 * taps its title. Five quick taps keep that dialog, and the sixth opens DevelopDialog.
 */
package com.uu.plugin.dialog

import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Six quick taps on the loading dialog's title open DevelopDialog; five do not. */
@RunWith(RobolectricTestRunner::class)
class SpinnerLoadingDialogTest {
    private val host = Host()

    @After
    fun close() = host.close()

    @Test
    fun sixTapsOnTheTitleOpenTheDevelopDialog() {
        host.server.stop() // the loading dialog stays up with its retry message
        host.send(1016, "{}")
        // The same 1016, 1000, 1008 sequence SysInitializerTest uses. With no server it cannot
        // finish, so the loading dialog remains.
        host.send(1000, null)
        host.send(1008, null)
        host.run(4.0)
        val title = host.view("view_title")
        repeat(5) { title.performClick() }
        host.run(0.5)
        assertEquals("SpinnerLoadingDialog", host.dialog()!!.javaClass.simpleName)
        title.performClick()
        host.run(0.5)
        assertEquals("DevelopDialog", host.dialog()!!.javaClass.simpleName)
    }
}
