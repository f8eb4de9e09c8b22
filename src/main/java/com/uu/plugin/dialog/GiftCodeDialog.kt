/*
 * Shows a redeem code with copy and cancel buttons. Copy puts the code on the clipboard and toasts
 * a reminder, and both buttons close the dialog.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig

/**
 * 礼包兑换码提示弹框
 */
class GiftCodeDialog(
    mContext: Context,
    private val code: String
): BaseDialog(mContext), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.dialog_game_gift_code_exchange

    override fun initViews() {
        // The !! means the layout must contain tv_code, otherwise initViews throws.
        findViewById<TextView>(R.id.tv_code)!!.text = code
    }

    override fun initListeners() {
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_copy), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_cancel), AppConfig.debounceInterval, this)
    }

    override fun initData() {
    }

    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    override fun getDialogTitle(): String = "领取成功"

    override fun isImmersive(): Boolean = true

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_copy -> {
                ClipboardUtils.copyText(code)
                showToast("兑换码复制成功。如有遗失，请到领取记录中查看！")
            }
            // This branch is empty so that cancel falls through to dismiss() below, the same as
            // copy.
            R.id.btn_cancel -> {
            }
            else -> return
        }
        dismiss()
    }

    /**
     * The dialog sets a title but hides the back button, so it closes through its own buttons.
     */
    override fun getShowBackButton(): Boolean {
        return false
    }
}
