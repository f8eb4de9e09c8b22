/*
 * Shows the gift codes the user has received in a pull-to-refresh list, and copies a code to the
 * clipboard when its copy button is tapped. initView finds the views and inflates a header row
 * from the item layout. initData builds the adapter and its empty view, then starts the first
 * queryRecords call. Each result comes back to onSuccess or onError, and both stop the refresh
 * spinner. onSuccess replaces the rows and shows the header only while there are rows. Leaving
 * through the back icon or the back key reopens the gift center dialog before finishing.
 */
package com.uu.plugin.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.uu.plugin.R
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager

/**
 * Acts as its own result callback for queryRecords, so the first load and every pull-to-refresh
 * end in onSuccess or onError below.
 */
class GameGiftRecordActivity: BaseActivity(), ResultCallback<List<GameGiftRecordEntity>> {

    private var recyclerView: RecyclerView? = null

    private var swipeRefresh: SwipeRefreshLayout? = null

    private var adapter: BaseQuickAdapter<GameGiftRecordEntity,BaseViewHolder>? = null

    // Copy of the item layout shown as a table header once records exist
    private var headView: View? = null

    /**
     * Registered through addRequest in initView; every query passes this activity as both context
     * and callback.
     */
    val presenter = GiftRequests()

    override fun getRootView(): Int{
        return if(ScreenOrientation.isPortrait()) R.layout.activity_game_gift_record else R.layout.activity_game_gift_record_land
    }

    override fun onError(e: HttpException?) {
        // Stopping the spinner on failure too keeps a failed pull-to-refresh from spinning
        // forever.
        swipeRefresh?.isRefreshing = false
        showToast("获取领取记录失败，请刷新重试！")
    }

    override fun onSuccess(t: List<GameGiftRecordEntity>?) {
        swipeRefresh?.isRefreshing = false
        adapter?.let { adpt ->
            adpt.setList(t)
            if (adpt.data.isEmpty()) {
                // With no rows, only the empty view remains, without a header above it.
                adpt.removeAllHeaderView()
            }else {
                // The header branch runs only when data is non-empty and headerLayoutCount is not positive.
                // headView!! relies on initView having inflated it first.
                if(adpt.headerLayoutCount <= 0){
                    // A second refresh that returns rows finds the header already present, so it
                    // is not added twice.
                    adpt.addHeaderView(headView!!)
                }
            }
        }
    }

    override fun bindEvenListener() {
        swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                presenter.queryRecords(this@GameGiftRecordActivity,this@GameGiftRecordActivity)
            }
        })
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                exitPage()
            }
        })
    }

    override fun initView() {
        addRequest(presenter)
        findViewById<TextView>(R.id.tv_title)!!.text = "领取记录"
        recyclerView = findViewById(R.id.recyc)
        swipeRefresh = findViewById(R.id.swipe)
        // Reusing the row layout lines the header up with the rows. INVISIBLE keeps the copy
        // button's space, so column widths still match; GONE would collapse it.
        headView = View.inflate(this, R.layout.item_game_gift_record_list,null)
        headView!!.findViewById<View>(R.id.btn_copy)!!.visibility = View.INVISIBLE
    }

    override fun initData() {
        // recyclerView!! needs initView to have found the RecyclerView first.
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = GameGiftRecordAdapter(R.layout.item_game_gift_record_list)
        adapter?.let {adpt ->
            val emptyView = View.inflate(this, R.layout.recyc_empty_layout_action, null)
            emptyView.findViewById<TextView>(R.id.tv_content)!!.text = "暂无领取记录"
            recyclerView!!.adapter = adpt
            adpt.setEmptyView(emptyView)
            // Only ids registered here reach the child-click listener below.
            adpt.addChildClickViewIds(R.id.btn_copy)

            adpt.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.data[position] as GameGiftRecordEntity
                    // A null or empty code does nothing and shows no toast.
                    if(!item.gift_pack_code.isNullOrEmpty()) {
                        ClipboardUtils.copyText(item.gift_pack_code)
                        showToast("${item.gift_pack_name}  礼包兑换码复制成功")
                    }
                }
            })
        }
        presenter.queryRecords(this,this)
    }

    override fun isRoundFullScreen(): Boolean {
        return true
    }

    override fun onBackPressed() {
        exitPage()
    }

    private fun exitPage(){
        // The gift center dialog is reopened first, so the user lands back on it after this page
        // closes.
        DialogManager.instance.showGiftCenterDialog()
        finish()
    }

    internal class GameGiftRecordAdapter(layoutResId: Int): BaseQuickAdapter<GameGiftRecordEntity,BaseViewHolder>(layoutResId,null){

        override fun convert(holder: BaseViewHolder, item: GameGiftRecordEntity) {
            holder.setText(R.id.tv_type,item.gift_pack_name)
                .setText(R.id.tv_detail,item.gift_pack_code)
        }
    }
}
