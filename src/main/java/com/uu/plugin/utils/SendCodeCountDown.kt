/*
 * Drives a send-code button. While counting, the button is disabled and shows the seconds left. On
 * finish or reset it is enabled again with the send label. A null view leaves only the timer
 * running.
 */
package com.uu.plugin.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 倒计时
 */
class SendCodeCountDown(private val textView: TextView?) {
    /**
     * 60 s in 1 s ticks. Example: 59000 ms left shows "59s" with the view disabled.
     */
    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            if (textView != null) {
                textView.isEnabled = true
                textView.text = "发送验证码"
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (textView != null) {
                textView.isEnabled = false
                // Integer division rounds down; for example, 59400 ms shows 59.
                textView.text = (millisUntilFinished / 1000).toString()
                textView.append("s")
            }
        }
    }

    /**
     * 启动
     */
    fun start() {
        // Cancels any running countdown and restores the label, so each start begins again from 60
        // s.
        reset()
        timer.start()
    }

    /**
     * 重置
     */
    fun reset() {
        // Cancelled before the label is restored, so no pending tick overwrites it.
        timer.cancel()
        if (textView != null) {
            textView.isEnabled = true
            textView.text = "发送验证码"
        }
    }
}
