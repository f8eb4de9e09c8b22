/*
 * Follows the float window through host message 1007 after a login. "1,120,true" moves it to left
 * margin 120, and "1,120,false" hides it with a shake-hint toast. A shadow accelerometer then
 * feeds a still reading and a strong one, after which the window shows again, the vibrator has run
 * 500 ms and the listener is gone. Finally, a tap on the logo opens UserInfoDialog.
 */
package com.uu.plugin.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout
import com.uu.sdk.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager

/** Host 1007 and the float window: shown at login, moved or hidden by 1007, back on a shake, opens the user centre. */
@RunWith(RobolectricTestRunner::class)
class FloatWindowJobTest {
    private val host = Host()

    @After
    fun close() = host.close()

    private fun logo(): View = host.view("iv_float_logo")

    /**
     * Sends one accelerometer event, with the same value on all three axes, to every registered
     * listener.
     */
    private fun shake(sensors: ShadowSensorManager, value: Float) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(value, value, value)).build()
    )

    @Test
    fun floatWindowShowsAfterLoginMovesHidesComesBackOnAShakeAndOpensTheUserCentre() {
        val sensors = shadowOf(host.activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Without this sensor the shadow manager offers no accelerometer for the plugin to listen
        // on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        host.server.addUser("player0001", "pass1234", "")
        host.startPlugin()
        host.login("player0001", "pass1234")
        host.run(1.0)
        assertEquals(View.VISIBLE, (logo().parent as View).visibility)

        host.send(1007, "1,120,true")
        assertEquals(120, ((logo().parent as View).layoutParams as FrameLayout.LayoutParams).leftMargin)

        host.send(1007, "1,120,false")
        assertEquals(View.GONE, (logo().parent as View).visibility)
        assertEquals("摇一摇显示悬浮窗", host.toast())

        // A still reading, then a strong one 0.1 s later, makes the shake.
        shake(sensors, 0f)
        host.run(0.1)
        shake(sensors, 200f)
        host.run(0.3)
        assertEquals(View.VISIBLE, (logo().parent as View).visibility)
        assertEquals(500L, shadowOf(host.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        // Zero listeners shows the shake listener is removed once the window is back.
        assertEquals(0, sensors.listeners.size)

        host.click("iv_float_logo")
        assertEquals("UserInfoDialog", host.dialog()!!.javaClass.simpleName)
    }
}
