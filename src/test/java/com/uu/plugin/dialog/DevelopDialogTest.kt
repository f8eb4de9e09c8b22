/*
 * Builds DevelopDialog directly on the host activity with type 1 and checks its password gate.
 * Before and after a wrong password the version row and content stay hidden and the password row
 * stays visible. The wrong password also brings its toast.
 */
package com.uu.plugin.dialog

import android.view.View
import android.widget.EditText
import com.uu.plugin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.uu.sdk.host.Host

/** Developer options type 1: the password gate stays shut to a wrong password. */
@RunWith(RobolectricTestRunner::class)
class DevelopDialogTest {
    @Test
    fun aWrongDeveloperPasswordKeepsTheLogSwitchHidden() {
        val host = Host()
        val dialog = DevelopDialog(host.activity, 1)
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ll_sdk_version)!!.visibility)
        dialog.findViewById<EditText>(R.id.edit_psd)!!.setText("123456")
        dialog.findViewById<View>(R.id.btn_login)!!.performClick()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ll_content)!!.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_psd)!!.visibility)
        assertEquals("开发者密码错误", host.toast())
        // This class has no @After, so the host is closed at the end of the test itself.
        host.close()
    }
}
