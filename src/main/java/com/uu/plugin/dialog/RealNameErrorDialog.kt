/*
 * Shows a real-name verification failure in one of two forms, chosen by the error type passed in.
 * For type 1001 it shows a fixed limit message as a list header, with the accounts parsed from the
 * message listed below it. Tapping an account copies it to the clipboard and confirms with a
 * toast. For any other type it shows the given message, or a fixed failure text when that message
 * is null or empty, with no rows. initViews builds the header and list, and initData sets the
 * title from the same type.
 */
package com.uu.plugin.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.utils.ToastUtils

class RealNameErrorDialog(context: Context, errorType : Int, msg: String?) : BaseDialog(context) {
    private val idLimitMessage: String = "身份证号认证上限，请使用已认证账号登录，若有疑问请联系左下角客服QQ"
    private val authFailMessage: String = "认证信息不正确，请使用正确的身份证号与姓名认证，若确认身份证号与姓名无误且多次认证不成功，请联系左下角客服QQ"
    /**
     * Only 1001 selects the limit case. Every other value is treated as a general failure, and
     * 1002 only changes the header padding: 1003, for example, shows the message with the smaller
     * 10dp padding.
     */
    private var errorType : Int = ERROR_TYPE_1002
    private var errorMessage: String? = ""
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var adapter : BaseQuickAdapter<String, BaseViewHolder>? = null
    companion object {
        const val ERROR_TYPE_1001 = 1001
        const val ERROR_TYPE_1002 = 1002
    }
    init {
        this.errorType = errorType
        this.errorMessage = msg
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_real_name_error
    }

    private fun initAccountList() {
        val headView = TextView(context)
        // For 1001 the fixed limit text is shown and the message is not used as header text. For
        // other types the message is used unless it is null or empty.
        headView.text = if (errorType != ERROR_TYPE_1001) ( if(!errorMessage.isNullOrEmpty()) errorMessage else authFailMessage ) else  idLimitMessage
        headView.gravity = Gravity.CENTER_HORIZONTAL
        // The color is resolved against RePlugin's plugin context rather than the dialog's
        // context.
        headView.setTextColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color333333))
        headView.textSize = 15f
        if (errorType == ERROR_TYPE_1002) {
            headView.setPadding(SizeUtils.dp2px(12f), SizeUtils.dp2px(15f), SizeUtils.dp2px(12f), SizeUtils.dp2px(15f))
            headView.setLineSpacing(6f, 1f)
        } else {
            headView.setPadding(SizeUtils.dp2px(12f), SizeUtils.dp2px(10f), SizeUtils.dp2px(12f), SizeUtils.dp2px(10f))
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The header goes into the adapter, not the layout, so it scrolls with the account rows.
        adapter = AccountAdapter(R.layout.item_account).apply {
            addChildClickViewIds(R.id.tv_account)
            addHeaderView(headView)
            setOnItemClickListener(AccountCopyListener)
        }
        recyclerView?.adapter = adapter
        // Only the limit case fills rows. A null message leaves just the header, and "a,b" gives
        // the rows a and b.
        if (errorType == ERROR_TYPE_1001) {
            // the message holds the already verified accounts, comma separated
            var errorList = errorMessage?.split(",")
            if (errorList != null && errorList.isNotEmpty()) {
                adapter?.setList(errorList)
            }
        }
    }

    override fun initViews() {
        // Both an outside touch and the back key close the dialog.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        recyclerView = findViewById(R.id.recyc)
        titleView = findViewById(R.id.tv_title)
        initAccountList()
    }

    override fun initListeners() {
        findViewById<View>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
        // The title follows the same split as the header: 1001 gets the limit title, anything else
        // the verification title.
        titleView?.text = if (errorType != ERROR_TYPE_1001) "认证信息" else "认证上限"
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

    override fun getShowBackButton(): Boolean {
        return false
    }

    private class AccountAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_account, item).setVisible(R.id.view_line, helper.layoutPosition + 1 < data.size)
        }

    }

    /**
     * It holds no state, so one object serves every dialog. It reads the tapped item from the
     * adapter's data by position and copies its text.
     */
    private object AccountCopyListener : OnItemClickListener {
        override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val account = baseQuickAdapter.data[position].toString()
            ClipboardUtils.copyText(account)
            ToastUtils.showToast("账号：${account}复制成功")
        }
    }
}
