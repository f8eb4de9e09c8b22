/*
 * Shows an under-age notice whose single button behaves by mode: with isTip true it reads 我知道了 and
 * only dismisses, otherwise it exits the app. In exit mode initData also starts a six-second
 * countdown that rewrites the button label each second and exits the app when it ends.
 */
package com.uu.plugin.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog

class UnderAgeExitDialog(context: Context, isTip: Boolean, tip: String) : BaseDialog(context) {
    private var mExitBtn: Button? = null
    private var tip: String = "";
    //true : 仅提示 false : 强制退出
    private var isTip = false;

    init {
        this.isTip = isTip;
        this.tip = tip;
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_under_age_exit_game
    }

    override fun initViews() {
        mExitBtn = findViewById(R.id.btn_exit)
        if (isTip) {
            mExitBtn?.text = "我知道了";
        }
        val tvContent = findViewById<TextView>(R.id.tv_content);
        // An empty tip keeps the layout's own text.
        if (!TextUtils.isEmpty(tip)) {
            tvContent!!.text = tip;
        }
    }

    override fun initListeners() {
        mExitBtn!!.setOnClickListener {
            if (isTip) {
                dismiss()
                return@setOnClickListener
            }
            //退出游戏
            AppUtils.exitApp()
        }
    }

    override fun initData() {
        // Tip mode starts no timer, so nothing exits the app on its own.
        if (!isTip) {
            //倒计时
            object : CountDownTimer(6000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    if (mExitBtn != null) {
                        //设置按钮文本
                        mExitBtn!!.text = "退出游戏(" + millisUntilFinished / 1000 + "s)"
                    }
                }

                override fun onFinish() {
                    //退出游戏
                    AppUtils.exitApp()
                }
            }.start()
        }
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return ""
    }

    override fun isImmersive(): Boolean {
        return true;
    }

}
