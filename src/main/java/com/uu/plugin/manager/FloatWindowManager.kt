/*
 * Keeps one float window for the activity passed to attach. It is built on the first show and
 * reused after that. attach must run before show, and before hideFloat(true), because it creates
 * the shake detector and vibrator those paths use. parseConfig fills mode, xPosition and enabled
 * from a comma-separated string. The builder reads them on first creation; once a window exists
 * and a user is logged in, parseConfig also moves it and shows or hides it. Hiding with shake arms
 * the detector, and a shake then calls show, which stops it again.
 */
package com.uu.plugin.manager

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Vibrator
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.ui.weight.floating.FloatCallback
import com.uu.plugin.ui.weight.floating.FloatItem
import com.uu.plugin.ui.weight.floating.FloatWindow
import com.uu.plugin.ui.weight.shake.ShakeDetector
import com.uu.plugin.utils.ToastUtils
import kotlin.LazyThreadSafetyMode

class FloatWindowManager {
    companion object {
        /**
         * The synchronized lazy makes concurrent first callers share a single manager.
         */
        val instance: FloatWindowManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatWindowManager()
        }
    }

    private var floatView: FloatWindow? = null
    private var shakeDetector: ShakeDetector? = null
    private var vibrator: Vibrator? = null
    private var activity: Activity? = null

    // ============================配置==========================================
    private var mode = 0 //悬浮窗模式
    /**
     * Handed to the builder and cleared by attach; nothing in this class adds to it.
     */
    private val items: MutableList<FloatItem> = ArrayList()
    /**
     * Stays -1 until parseConfig supplies a position.
     */
    private var xPosition = -1 //初始化悬浮窗位置
    private var enabled = true

    /**
     * A click on the float opens the user info dialog.
     */
    private class FloatClickCallback : FloatCallback {
        override fun onFloatClick() {
            DialogManager.instance.showUserInfoDialog()
        }
    }

    /**
     * Does nothing until attach has created the detector. Listening starts before the listener is
     * set.
     */
    private fun listenForShake() {
        if (shakeDetector != null) {
            shakeDetector!!.startListening()
            shakeDetector!!.setShakeListener(object : ShakeDetector.ShakeListener {
                override fun onShake() {
                    // Vibrates for 500 ms, then shows the float window and stops listening.
                    vibrator?.vibrate(500)
                    show()
                }
            })
        }
    }

    //===============================公共接口==================================
    fun show() {
        // Builder settings are read when the window is first created; parseConfig applies later
        // ones to the existing window.
        if (floatView == null) {
            // The first call builds the window from the current config fields.
            floatView = FloatWindow.Builder()
                .activity(activity)
                .icon(
                    BitmapFactory.decodeResource(
                        RePlugin.getPluginContext().resources,
                        R.mipmap.logo_float_bg
                    )
                )
                .draggable(true)
                .gravity(0)
                .expanded(false)
                .items(items)
                .mode(mode)
                .xPosition(xPosition)
                .enabled(enabled)
                .autoClose(false)
                .callback(FloatClickCallback())
                .build()
        } else {
            // Later calls only show the existing window again. Changed mode, xPosition or enabled
            // are not reapplied here.
            floatView!!.show()
        }
        // The float window is visible now, so shake detection is no longer needed. shakeDetector is
        // created in attach, so show needs attach to have run first.
        shakeDetector!!.stopListening()
    }

    /**
     * A null activity throws a NullPointerException at the vibrator lookup at the latest.
     */
    fun attach(activity: Activity?) {
        this.activity = activity
        items.clear()
        shakeDetector = ShakeDetector(activity)
        vibrator = activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * 解码悬浮窗配置
     * 第一位：悬浮窗模式（"0" 为 0，其余为 1）
     * 第二位：悬浮窗位置
     * 第三位：enabled 开关
     *
     * @param content 接收参数，以“,”区分
     */
    fun parseConfig(content: String) {
        // Input without a comma is ignored, so "1" alone changes nothing. "1,200" sets mode 1 and
        // xPosition 200 and leaves enabled as it was.
        if (content.isNotEmpty() && content.contains(",")) {
            val config = content.split(",")

            //第一位配置悬浮窗模式
            mode = if ("0" != config[0]) 1 else 0

            //第二位配置位置信息
            if (config.size > 1) {
                // A non-numeric second field throws NumberFormatException after mode has already
                // been updated.
                xPosition = config[1].toInt()
                if (config.size > 2) {
                    // toBoolean is true only for "true" in any case, so "0,50,yes" disables the
                    // window.
                    enabled = config[2].toBoolean()
                }
            }
            // 已显示过的悬浮窗按新配置移动，或隐藏并开启摇一摇
            if (floatView != null && LoginManager.instance.isLoggedIn) {
                // place runs first, so the window is at the new position whether it is then shown
                // or hidden.
                floatView!!.place(mode, xPosition)
                if (enabled) show() else hideFloat(true)
            }
        }
    }

    /**
     * 隐藏悬浮窗
     *
     * @param shakeToShow true：提示并开启摇一摇重新显示悬浮窗
     */
    fun hideFloat(shakeToShow: Boolean) {
        if (floatView != null) {
            floatView!!.hide()
        }
        // The toast and shake listening run even when no window exists; a later shake then builds
        // one through show.
        if (shakeToShow) {
            ToastUtils.showToast("摇一摇显示悬浮窗")
            listenForShake()
        }
    }
}
