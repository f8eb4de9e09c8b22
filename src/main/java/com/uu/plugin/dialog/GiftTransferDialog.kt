/*
 * Offers balance transfer amounts from the restored role's trans_level list, shown in a
 * three-column grid with each amount labelled in 元. Tapping an amount compares it with gift_money
 * parsed as a double. An amount larger than the balance shows a toast. Otherwise the dialog closes
 * and posts MessageEvent 1010 with the amount. roleInfo has to be restored before initData runs,
 * because initData parses the balance and fills the list.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.entity.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 余额转移弹框
 */
class GiftTransferDialog(context: Context) : BaseDialog(context) {

    private var recyclerView: RecyclerView? = null

    private var adapter: BaseQuickAdapter<Int, BaseViewHolder>? = null

    private var roleInfo : GiftRoleInfoEntity? = null
    private var balance = 0.0 //角色的余额
    /**
     * Keeps this dialog instance from posting the transfer event twice; nothing resets it.
     */
    private var transferring = false //角色转移中

    class TransferRoleInfoTypeToken: TypeToken<GiftRoleInfoEntity>()

    override fun getLayoutId(): Int = R.layout.dialog_gift_transfer

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        roleInfo = Gson().fromJson(bundle.getString("GiftBindGameRoleDialogGameInfoDataKey"), TransferRoleInfoTypeToken().type)
    }

    override fun initViews() {
        setCancelableAndOutside(true)

        recyclerView = findViewById(R.id.recyc)
        recyclerView?.layoutManager = GridLayoutManager(context, 3)
        adapter = TransferAdapter(R.layout.item_transfer_list)
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val price = adapter.data[position] as Int
            // For example, with a balance of 50.5, a price of 100 shows the toast, while a price
            // of 50 passes and is posted.
            if (balance < price) {
                showToast("非常抱歉，您的余额不足${price}元。要多多完成任务呦~")
            } else {
                // Dismiss runs before the guard, so a repeated tap still dismisses but posts no
                // second event.
                dismiss()
                if (transferring) return@OnItemClickListener
                transferring = true
                EventBus.getDefault().post(MessageEvent(1010, price))
            }
        })
    }

    override fun initListeners() {
    }

    override fun initData() {
        try {
            // Text that doesn't parse as a number falls back to 0.0, so every positive amount then
            // triggers the not-enough-balance toast.
            balance = roleInfo!!.gift_money!!.toDouble()
        } catch (e: NumberFormatException) {
            balance = 0.0
        }
        // The items are Int amounts, which the click handler casts back to Int and TransferAdapter
        // formats for display.
        adapter!!.setList(roleInfo?.trans_level)
    }

    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    override fun getDialogTitle(): String = ""

    override fun isImmersive(): Boolean = true

    class TransferAdapter(layoutResId: Int) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId) {

        override fun convert(holder: BaseViewHolder, item: Int) {
            bindPrice(holder, item)
        }

        protected fun bindPrice(holder: BaseViewHolder, price: Int) {
            // Formats an amount such as 30 as "30元".
            holder.setText(R.id.tv_price, "${price}元")
        }
    }
}
