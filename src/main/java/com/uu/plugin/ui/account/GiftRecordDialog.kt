/*
 * Shows the gift-pack records returned by GiftRequests in a pull-to-refresh list, and each row can
 * copy its code to the clipboard. initViews registers the presenter and prepares a header row.
 * initListeners builds the adapter with an empty view and the copy handler, then starts the first
 * query. initData wires refresh and back to the same query and close path. Every query reports
 * back to this dialog through onSuccess or onError, which stop the refresh spinner and update the
 * list and its header.
 */
package com.uu.plugin.ui.account

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ResultCallback

class GiftRecordDialog(context: Context) :
    BaseTopDialog(context), ResultCallback<List<GameGiftRecordEntity>> {
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: BaseQuickAdapter<GameGiftRecordEntity, BaseViewHolder>? = null
    private var headView: View? = null
    val presenter = GiftRequests()

    /**
     * The layout is picked from the orientation at the moment this is called, so portrait and
     * landscape use separate layout files with the same view ids.
     */
    override fun getLayoutId(): Int =
        if (ScreenOrientation.isPortrait()) {
            R.layout.activity_game_gift_record
        } else {
            R.layout.activity_game_gift_record_land
        }

    override fun initViews() {
        addRequest(presenter)
        findViewById<TextView>(R.id.tv_title)!!.text = "领取记录"
        recyclerView = findViewById(R.id.recyc)
        refreshLayout = findViewById(R.id.swipe)
        // Header row reuses the item layout, without its copy button
        headView = View.inflate(RePlugin.getPluginContext(), R.layout.item_game_gift_record_list, null)
        headView!!.findViewById<View>(R.id.btn_copy)!!.visibility = View.INVISIBLE
    }

    override fun initListeners() {
        recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        adapter = GiftRecordAdapter(R.layout.item_game_gift_record_list).also { value ->
            if (value != null) {
                val emptyView = View.inflate(RePlugin.getPluginContext(), R.layout.recyc_empty_layout_action, null)
                val tv = emptyView.findViewById<TextView>(R.id.tv_content)
                tv!!.text = "暂无领取记录"
                recyclerView!!.adapter = value
                value.setEmptyView(emptyView)
                // Only taps on btn_copy reach the listener below; the position it receives indexes
                // adapter.data.
                value.addChildClickViewIds(R.id.btn_copy)
                value.setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val giftRecordEntity = adapter.data[position] as GameGiftRecordEntity
                        // A record with a null or empty code is ignored silently, with no copy and
                        // no toast.
                        if (giftRecordEntity.gift_pack_code.isNullOrEmpty()) return
                        ClipboardUtils.copyText(giftRecordEntity.gift_pack_code)
                        showToast(giftRecordEntity.gift_pack_name + "  礼包兑换码复制成功")
                    }
                })
            }
        }
        // First load; after this only the swipe-refresh listener set in initData asks for the
        // records again.
        presenter.queryRecords(getActivity(), this)
    }

    override fun initData() {
        refreshLayout?.setOnRefreshListener { presenter.queryRecords(getActivity(), this) }
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { close() }
    }

    private class GiftRecordAdapter(layoutResId: Int) :
        BaseQuickAdapter<GameGiftRecordEntity, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: GameGiftRecordEntity) {
            holder.setText(R.id.tv_type, item.gift_pack_name)
                .setText(R.id.tv_detail, item.gift_pack_code)
        }
    }

    /**
     * setList receives the result as is, so each success replaces the whole list rather than
     * appending to it.
     */
    override fun onSuccess(result: List<GameGiftRecordEntity>?) {
        refreshLayout?.isRefreshing = false
        adapter?.setList(result)
        // Example: a first result of 3 records adds the header once; a refresh with 0 records
        // removes it; the next non-empty result adds it again, and the count check keeps it from
        // being added twice.
        if (adapter != null) {
            // The header is added only for a non-empty list, and only while headerLayoutCount is
            // zero or less.
            if (adapter!!.data.isEmpty()) adapter?.removeAllHeaderView() else if (adapter!!.headerLayoutCount <= 0) adapter!!.addHeaderView(headView!!)
        }
    }

    /**
     * The list already shown stays as it was; only the spinner stops and a toast asks for a retry.
     */
    override fun onError(e: HttpException?) {
        refreshLayout?.isRefreshing = false
        showToast("获取领取记录失败，请刷新重试！")
    }


    override fun onDismissed() {}
    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    /**
     * Both the back key and iv_back end here, so they close the dialog the same way.
     */
    private fun close() {
        dismiss()
    }

    override fun onBackPressed() {
        close()
    }



}
