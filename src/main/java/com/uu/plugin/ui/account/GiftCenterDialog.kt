/*
 * Shows a dialog listing gift packs the user can claim, with an optional image banner above the
 * list that opens a time-limited activity. initViews finds the views and builds the banner,
 * initListeners sets up the adapter and starts the pack and activity queries, and initData wires
 * pull-to-refresh and the back button. The GiftRequests presenter answers through the callback
 * interfaces this class implements, and those callbacks fill the adapter, add or remove the banner
 * header, or show toasts and other dialogs through DialogManager. Claiming a pack updates the row
 * locally without reloading the list.
 */
package com.uu.plugin.ui.account

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ActiveListCallback
import com.uu.plugin.account.callback.GameGiftListCallback
import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.entity.GameGiftExchangeEntity
import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.entity.PowerEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.ui.weight.RecyclerBanner

class GiftCenterDialog(context: Context) : BaseTopDialog(context), View.OnClickListener,
    GameGiftListCallback, ActiveListCallback, PowerCallback {

    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: BaseQuickAdapter<GameGiftListEntity, BaseViewHolder>? = null
        private set
    private var banner: RecyclerBanner? = null
    val presenter = GiftRequests()

    override fun getLayoutId(): Int {
        // Portrait and landscape use separate layouts, so both must contain every view id looked
        // up below.
        return if (ScreenOrientation.isPortrait()) R.layout.activity_game_gift else R.layout.activity_game_gift_land
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun initViews() {
        addRequest(presenter)
        findViewById<TextView>(R.id.tv_title)!!.text = "福利中心"
        findViewById<TextView>(R.id.tv_right)!!.apply {
            text = "领取记录"
            visibility = View.VISIBLE
            setOnClickListener(this@GiftCenterDialog)
        }
        refreshLayout = findViewById(R.id.swipe)
        recyclerView = findViewById(R.id.recyc)
        //创建图片轮播控件
        val context = RePlugin.getPluginContext()
        RecyclerBanner(context).apply {
            // The 100dp height is converted to pixels for the current screen density.
            val bHeight = SizeUtils.dp2px(100f)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bHeight)
            loopTime = 3000
            // Only kept here; the banner is not attached to the list until onActiveListSuccess
            // adds it as a header.
            banner = this
            onPagerClickListener = object : RecyclerBanner.OnPagerClickListener {
                override fun onPagerClick(entity: ActiveEntity) {
                    // The adapter is null until initListeners runs, so an earlier click does
                    // nothing.
                    adapter?.apply {
                        // Nothing happens if hasHeaderLayout() is false or the entity is null, and no toast is
                        // shown either.
                        if (hasHeaderLayout() && entity != null) {
                            // The request needs a non-empty activity id and a cdn_web_url starting
                            // with "http"; any other data falls through to the error toast.
                            if (!entity.activity_id.isNullOrEmpty() && !entity.cdn_web_url.isNullOrEmpty()) {
                                val cdnUrl = entity.cdn_web_url!!
                                if (cdnUrl.startsWith("http")) {
                                    // Passing the dialog as the callback sends the result to
                                    // onPowerSuccess or onPowerError.
                                    presenter.receivePower(
                                        entity.activity_id!!,
                                        cdnUrl,
                                        getActivity(),
                                        this@GiftCenterDialog
                                    )
                                    return
                                }
                            }
                            showToast("活动数据异常，请联系客服！")
                        }
                    }
                }
            }
        }
    }

    override fun initListeners() {
        // The !! assumes initViews has already found the RecyclerView.
        recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        adapter = GiftListAdapter(R.layout.item_game_gift_list)
        //创建空视图
        val emptyView: View = View.inflate(RePlugin.getPluginContext(), R.layout.recyc_empty_layout_action, null)
        emptyView.findViewById<TextView>(R.id.tv_content)!!.text = "暂无福利礼包"
        //绑定适配器
        recyclerView!!.adapter = adapter
        adapter?.apply {
            // Lets the banner header show together with the empty view when there are no packs.
            headerWithEmptyEnable = true
            setEmptyView(emptyView)
            // Only taps on the receive button reach the child click listener below.
            addChildClickViewIds(R.id.btn_receive)
            setOnItemChildClickListener(OnItemChildClickListener { adapter, _, position ->
                val data = adapter.data[position] as GameGiftListEntity
                // Rows that already have a packreceive are skipped, which matches the disabled
                // button drawn by GiftListAdapter.
                if (data.packreceive == null) {
                    //领取礼包
                    if (!data.id.isNullOrEmpty()) {
                        presenter.exchangeGift(
                            data.id!!,
                            getActivity(),
                            object : ResultCallback<GameGiftExchangeEntity> {
                                override fun onSuccess(entity: GameGiftExchangeEntity?) {
                                    // Marks the row as claimed on the client so the button changes
                                    // without reloading the list.
                                    val re = GameGiftListEntity.PackReceive()
                                    re.pack_id = data.id
                                    data.packreceive = re
                                    // Adapter positions include header rows, so with the banner
                                    // present the data item at position 0 is notified at position
                                    // 1.
                                    adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                                    // A returned code is shown in a dialog; without one the user
                                    // is sent to the claim records.
                                    if (entity != null && !entity.code.isNullOrEmpty()) {
                                        DialogManager.instance
                                            .showGiftCodeDialog(getActivity(), entity.code!!)
                                    } else {
                                        showToast("领取成功，请到领取记录中查看兑换码！")
                                    }
                                }

                                override fun onError(e: HttpException?) {
                                    // Only these two codes also mark the row as claimed; any other
                                    // error leaves the button enabled for a retry.
                                    if (e != null && (e.code == 310101 || e.code == 310102)) {
                                        val re = GameGiftListEntity.PackReceive()
                                        re.pack_id = data.id
                                        data.packreceive = re
                                        adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                                        val msg: String = when (e.code) {
                                            310101 -> {
                                                "该礼包已领取，请到领取记录中查看！"
                                            }
                                            310102 -> {
                                                "当前礼包已领取完，请联系客服！"
                                            }
                                            else -> {
                                                "领取失败，请重试！"
                                            }
                                        }
                                        // A non-empty server message takes priority over the local
                                        // text.
                                        showToast(if (e.serverMessage.isNullOrEmpty()) msg else e.serverMessage!!)
                                    } else {
                                        showToast("领取失败，请重试！")
                                    }
                                }

                            })
                    }
                }
            })
        }
        // Both queries start once the adapter exists, so their callbacks always have something to
        // fill.
        presenter.queryPacks(getActivity(), this)
        //查询活动图片
        presenter.queryActiveList(this)
    }

    override fun initData() {
        refreshLayout?.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads only the pack list; the banner is fetched just once.
                presenter.queryPacks(getActivity(), this@GiftCenterDialog)
            }
        })
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
    }

    /**
     * The back button and system back both go through here, so showUserInfoDialog always runs before
     * dismiss.
     */
    private fun exitDialog() {
        DialogManager.instance.showUserInfoDialog()
        dismiss()
    }

    override fun onGameGiftListError(e: HttpException?) {
        // Stops the refresh spinner on failure as well as on success, so it never keeps spinning.
        refreshLayout?.isRefreshing = false
        showToast("获取福利中心列表失败，请刷新重试！")
    }

    override fun onPowerSuccess(entity: PowerEntity?) {
        if (entity != null && !entity.encryptstr.isNullOrEmpty()) {
            // The encrypted string is appended to the returned cdnUrl as the "aaa" query
            // parameter.
            DialogManager.instance
                .openTimeLimitAction("${entity.cdnUrl}?aaa=${entity.encryptstr}")
        } else {
            showToast("活动信息获取失败，请重试！")
        }
    }

    override fun onPowerError(e: HttpException?) {
        // The message is chosen by error code; the two special codes also open a follow-up dialog
        // before the toast.
        val errMsg: String = if (e == null) {
            "活动信息获取失败，请重试！"
        } else when (e.code) {
            320104 -> {
                DialogManager.instance.showBindPhoneDialog(10002)
                "请绑定手机号码"
            }
            320103 -> {
                DialogManager.instance.showRealNameVerify(10006)
                "请实名认证"
            }
            else -> {
                if (e.code > 0) {
                    // For a positive code, a null or empty server message falls back to the
                    // default text, e.g. code 500 with "" shows the default.
                    e.serverMessage?.ifEmpty { "活动信息获取失败，请重试！" }
                        ?: "活动信息获取失败，请重试！"
                } else {
                    "活动信息获取失败，请重试！"
                }
            }
        }
        showToast(errMsg)
    }

    override fun onGameGiftListSuccess(list: List<GameGiftListEntity>?) {
        //查询成功
        refreshLayout?.isRefreshing = false
        // Replaces the whole list, so a refresh drops any rows that were only marked claimed on
        // the client.
        adapter?.setList(list)
    }

    override fun onActiveListSuccess(list: MutableList<ActiveEntity>?) {
        //移除非数据信息
        if (list != null) {
            // Filters the list in place, keeping only entries whose activity_url starts with
            // "http".
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.activity_url.isNullOrEmpty() || !item.activity_url!!.startsWith("http")) {
                    iterator.remove()
                }
            }
        }
        // If nothing is left after filtering, or there is no banner, any existing header is
        // removed so no empty banner is shown.
        if (list.isNullOrEmpty() || banner == null) {
            adapter?.apply {
                if (hasHeaderLayout()) {
                    removeAllHeaderView()
                }
            }
        } else {
            adapter?.addHeaderView(banner!!)
            banner!!.setData(list)
            adapter?.let {
                // Scrolls to the header so the newly added banner is visible at the top.
                recyclerView?.scrollToPosition(it.headerViewPosition)
            }
        }
    }

    /**
     * A failed activity query hides the banner instead of leaving old images.
     */
    override fun onActiveListError(e: HttpException?) {
        adapter?.apply {
            if (hasHeaderLayout()) {
                removeAllHeaderView()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> exitDialog()
            R.id.tv_right -> DialogManager.instance.showGiftRecordDialog()
        }
    }

    override fun onDismissed() {

    }

    override fun onBackPressed() {
        exitDialog()
    }

    class GiftListAdapter(layoutId: Int) :
        BaseQuickAdapter<GameGiftListEntity, BaseViewHolder>(layoutId) {
        override fun convert(holder: BaseViewHolder, item: GameGiftListEntity) {
            val text: String
            val btn = holder.setText(R.id.tv_name, item.gift_pack_name)
                .getView<TextView>(R.id.btn_receive)
            // Both branches set the label and enabled state, because recycled holders keep the
            // state of the row they last showed.
            if (item.packreceive == null) {
                text = "领取"
                btn.isEnabled = true
            } else {
                text = "已领取"
                btn.isEnabled = false
            }
            btn.text = text
        }
    }

    override fun onStart() {
        super.onStart()
        adapter?.apply {
            // The banner restarts only if it exists and hasHeaderLayout() is true.
            if (hasHeaderLayout() && banner != null) {
                banner?.resume()
            }
        }
    }

}
