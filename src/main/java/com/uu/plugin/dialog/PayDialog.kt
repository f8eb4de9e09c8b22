/*
 * Shows the current payment order and lets the user pay through one of two channels or cancel. On
 * setup it reads the order from the shared PayManager to show only the channels the order allows
 * and the amount in yuan. Every button is debounced and sends this dialog's onClick to PayManager:
 * either its pay helper with the order number, or an error report on back. The dialog then closes.
 */
package com.uu.plugin.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.manager.PayManager
import java.math.BigDecimal

class PayDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    private var wxLayout: View? = null
    private var aliLayout: View? = null
    private var backButton: View? = null
    private var moneyView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay
    }

    override fun initViews() {
        wxLayout = findViewById(R.id.ll_wx)
        aliLayout = findViewById(R.id.ll_zfb)
        backButton = findViewById(R.id.btn_back)
        moneyView = findViewById(R.id.tv_money)
        // The views must be found before showOrderInfo runs, and a current order must exist, since
        // both are dereferenced with !!. A missing order throws here.
        showOrderInfo()
    }

    override fun initListeners() {
        // All buttons share this dialog as their listener. applySingleDebouncing drops repeat
        // clicks within the configured interval, so one quick double tap starts only one payment.
        ClickUtils.applySingleDebouncing(backButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_wx1), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_wx2), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_zfb1), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_zfb2), AppConfig.debounceInterval, this)
    }

    override fun initData() {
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
        return true
    }

    override fun getBackgroundResId(): Int {
        return 0
    }

    /**
     * The amount is divided by 100 to two decimals with half-up rounding, and a yuan sign is
     * appended; for example, 1999 is shown as 19.99.
     */
    @SuppressLint("SetTextI18n")
    fun showOrderInfo() {
        // Each channel layout is visible only when its flag is set on the order, so an order with
        // both flags false shows neither.
        aliLayout!!.visibility = if (PayManager.instance.getCurrentOrder()!!.isAli) View.VISIBLE else View.GONE
        wxLayout!!.visibility = if (PayManager.instance.getCurrentOrder()!!.isWx) View.VISIBLE else View.GONE
        // amount is in cents
        moneyView!!.text = BigDecimal(PayManager.instance.getCurrentOrder()!!.param!!.amount).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "元"
    }

    /**
     * Unknown ids return early and keep the dialog open. Every handled button, back included,
     * falls through to dismiss.
     */
    override fun onClick(v: View) {
        when(v.id) {
            // Back does not just close the dialog: it first reports a cancellation to PayManager
            // as an error.
            R.id.btn_back -> PayManager.instance.reportError("取消支付")
            // Both buttons of a channel start the same payment with the order number, passing
            // PayManager as the result callback.
            R.id.btn_wx1, R.id.btn_wx2 -> PayManager.instance.getPayHelper().wxPay(PayManager.instance.getCurrentOrder()!!.order_no, PayManager.instance)
            R.id.btn_zfb1, R.id.btn_zfb2 -> PayManager.instance.getPayHelper().pay(PayManager.instance.getCurrentOrder()!!.order_no, PayManager.instance)
            else -> return
        }
        dismiss()
    }
}
