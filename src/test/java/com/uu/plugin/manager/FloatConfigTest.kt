/*
 * Tests FloatWindowManager.parseConfig on its own. Each case builds a fresh manager on a plain
 * activity, parses a string, shows the window, and reads back the root view around the float logo.
 * The second field sets the left margin and the third sets visibility. A string with no comma is
 * ignored, which leaves margin 0 and the window visible.
 */
package com.uu.plugin.manager

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** parseConfig ("mode,x,enabled") as the window built by show() reads it. */
@RunWith(RobolectricTestRunner::class)
class FloatConfigTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The float window's root after parseConfig(content) and show() on a fresh manager. */
    private fun windowAfter(content: String): View {
        val manager = FloatWindowManager()
        manager.attach(activity)
        manager.parseConfig(content)
        manager.show()
        val logo = activity.window.decorView.findViewById<View>(com.uu.plugin.R.id.iv_float_logo)
        val root = logo!!.parent as View
        (root.parent as android.view.ViewGroup).removeView(root)
        return root
    }

    private fun left(root: View) = (root.layoutParams as FrameLayout.LayoutParams).leftMargin

    @Test
    fun positionAndEnabledComeFromTheSecondAndThirdFields() {
        val shown = windowAfter("1,120,TRUE")
        assertEquals(120, left(shown))
        assertEquals(View.VISIBLE, shown.visibility)
        // only "true" (any case) enables it
        assertEquals(View.GONE, windowAfter("0,80,yes").visibility)
    }

    @Test
    fun contentWithoutACommaIsIgnored() {
        val root = windowAfter("1")
        assertEquals(0, left(root))
        assertEquals(View.VISIBLE, root.visibility)
    }
}
