/*
 * Shows a list of gift packs, each with a receive button, with an optional looping banner of
 * activities as the list header. initData builds the adapter and asks GiftRequests for both the
 * pack list and the active list, and the answers come back through the callback interfaces this
 * class implements. The banner is built in initView but is only added as a header in
 * onActiveListSuccess, and the banner click, onStart, onPause and onRestart all check
 * hasHeaderLayout before touching it. initData dereferences recyclerView with !!, so initView must
 * have run before it.
 */
package com.uu.plugin.ui.activity

import android.text.TextUtils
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
import com.uu.plugin.R
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ActiveListCallback
import com.uu.plugin.account.callback.GameGiftListCallback
import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.entity.GameGiftExchangeEntity
import com.uu.plugin.entity.GameGiftListEntity
import com.uu.plugin.entity.PowerEntity
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.ui.weight.RecyclerBanner

class GameGiftActivity : BaseActivity(), View.OnClickListener, GameGiftListCallback, ActiveListCallback, PowerCallback {
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Readable from outside but only replaced inside this class; it stays null until initData
     * runs, which every null check below depends on.
     */
    var adapter: BaseQuickAdapter<GameGiftListEntity, BaseViewHolder>? = null
        private set
    private var banner: RecyclerBanner? = null

    /*游戏礼包presenter*/
    val presenter = GiftRequests()

    override fun isRoundFullScreen() = true

    /**
     * Pull-to-refresh reloads only the pack list, and the active list is requested once in
     * initData; the spinner is cleared in onGameGiftListSuccess or onGameGiftListError.
     */
    override fun bindEvenListener() {
        refreshLayout?.setOnRefreshListener {
            presenter.queryPacks(this,this)
        }
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
    }

    override fun getRootView(): Int {
        // Both layouts must contain the ids looked up here: iv_back, tv_title, tv_right, swipe and
        // recyc.
        return if(ScreenOrientation.isPortrait()){
            R.layout.activity_game_gift
        }else{
            R.layout.activity_game_gift_land
        }
    }

    override fun initData() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<GameGiftListEntity, BaseViewHolder>(R.layout.item_game_gift_list) {
            override fun convert(helper: BaseViewHolder, item: GameGiftListEntity) {
                //礼包名称
                helper.setText(R.id.tv_name, item.gift_pack_name)
                //礼包领取
                val tvGift = helper.getView<TextView>(R.id.btn_receive)
                //如果领取记录不为空，则修改为已领取
                if(item.packreceive != null){
                    tvGift.text = "已领取"
                    tvGift.isEnabled = false
                }else{
                    tvGift.isEnabled = true
                    tvGift.text = "领取"
                }
            }
        }
        adapter?.let {
            /*添加空布局*/
            val emptyView = View.inflate(this, R.layout.recyc_empty_layout_action, null)
            emptyView.findViewById<TextView>(R.id.tv_content)!!.text = "暂无福利礼包"
            recyclerView!!.adapter = it
            // Lets the banner header show together with the empty view when no packs are returned.
            it.headerWithEmptyEnable = true
            it.setEmptyView(emptyView)
            it.addChildClickViewIds(R.id.btn_receive)
            // position indexes adapter.data, which is why the refresh below adds the header count.
            it.setOnItemChildClickListener(OnItemChildClickListener { adapter, _, position ->
                run {
                    /*领取礼包*/
                    val item = adapter.data[position] as GameGiftListEntity
                    // The request is made only for unclaimed packs with a non-empty id; other
                    // clicks do nothing.
                    if(item.packreceive == null){
                        if(!item.id.isNullOrEmpty()){
                            presenter.exchangeGift(item.id!!,this, object : ResultCallback<GameGiftExchangeEntity>{
                                override fun onSuccess(bean: GameGiftExchangeEntity?) {
                                    //设置为已领取
                                    val packReceive = GameGiftListEntity.PackReceive()
                                    packReceive.pack_id = item.id
                                    item.packreceive = packReceive
                                    // The refresh position is the click position plus adapter.headerLayoutCount.
                                    adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                                    // A non-empty code opens the code dialog; a null bean or an
                                    // empty code falls back to a toast.
                                    if(bean != null && !bean.code.isNullOrEmpty()){
                                        DialogManager.instance.showGiftCodeDialog(this@GameGiftActivity, bean.code!!)
                                    }else{
                                        showToast("领取成功，请到领取记录中查看兑换码！")
                                    }
                                }

                                override fun onError(obj: HttpException?) {
                                    // Either of these two codes also marks the pack as claimed,
                                    // the same way success does. The toast prefers serverMessage,
                                    // so a 310102 with an empty serverMessage shows the text
                                    // mapped to 310102.
                                    if(obj != null && (obj.code == 310101 || obj.code == 310102)){
                                        val packReceive = GameGiftListEntity.PackReceive()
                                        packReceive.pack_id = item.id
                                        item.packreceive = packReceive
                                        adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                                        val codeMessage = when(obj.code){
                                            310101 -> "该礼包已领取，请到领取记录中查看！"
                                            310102 -> "当前礼包已领取完，请联系客服！"
                                            else -> "领取失败，请重试！"
                                        }
                                        showToast(if(!obj.serverMessage.isNullOrEmpty()) obj.serverMessage else codeMessage)
                                        return
                                    }
                                    // Any other error, including a null one, leaves the item
                                    // unclaimed so the button still works for a retry.
                                    showToast("领取失败，请重试！")
                                }
                            })
                        }
                    }
                }
            })
        }
        /*请求数据*/
        presenter.queryPacks(this,this)
        presenter.queryActiveList(this)
    }

    override fun initView() {
        addRequest(presenter)
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = "福利中心"
        val tvRight = findViewById<TextView>(R.id.tv_right)!!
        tvRight.text = "领取记录"
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener(this)
        refreshLayout = findViewById(R.id.swipe)
        recyclerView = findViewById(R.id.recyc)
        // Width -1 is MATCH_PARENT, the height is 100dp, and the pages loop every 3000 ms once
        // resumed.
        banner = RecyclerBanner(this).apply {
            layoutParams = ViewGroup.LayoutParams(-1, SizeUtils.dp2px(100f))
            loopTime = 3000L
            onPagerClickListener = object : RecyclerBanner.OnPagerClickListener {
                override fun onPagerClick(bean: ActiveEntity) {
                    // Clicks do nothing while the adapter is null, adapter.hasHeaderLayout() is false, or the
                    // bean is null.
                    if(this@GameGiftActivity.adapter != null && this@GameGiftActivity.adapter!!.hasHeaderLayout() && bean != null){
                        /*跳转游戏内的活动页面*/
                        if(!TextUtils.isEmpty(bean.activity_id) && !TextUtils.isEmpty(bean.cdn_web_url) && bean.cdn_web_url!!.startsWith("http")){
                            // The result comes back through onPowerSuccess or onPowerError.
                            presenter.receivePower(bean.activity_id!!, bean.cdn_web_url!!, this@GameGiftActivity,this@GameGiftActivity)
                        }else{
                            showToast("活动数据异常，请联系客服！")
                        }
                    }
                }
            }
        }
    }

    override fun onGameGiftListError(obj: HttpException?) {
        refreshLayout?.isRefreshing = false
        showToast("获取福利中心列表失败，请刷新重试！")
    }

    override fun onBackPressed() {
        // Back goes through closePage, the same as the iv_back button.
        closePage()
    }

    /**
     * 点击事件
     * */
    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back -> closePage()
            R.id.tv_right -> {
                //显示领取记录
                DialogManager.instance.showGiftRecordDialog()
            }
        }
    }

    /**
     * 关闭页面
     * */
    private fun closePage(){
        // The user info dialog is requested before finish, so leaving this page shows that dialog.
        DialogManager.instance.showUserInfoDialog()
        finish()
    }

    /**
     * 申请游戏内活动页面权限成功
     * */
    override fun onPowerSuccess(entity: PowerEntity?) {
        if(entity != null && !entity.encryptstr.isNullOrEmpty()){
            // The opened URL is the entity's cdnUrl with "?aaa=" and encryptstr appended, not the
            // cdn_web_url sent with the request.
            DialogManager.instance.openTimeLimitAction(entity.cdnUrl + "?aaa=" + entity.encryptstr)
        }else{
            showToast("活动信息获取失败，请重试！")
        }
    }

    /**
     * 申请游戏内的活动页面权限失败
     * */
    override fun onPowerError(obj: HttpException?) {
        // The two special codes each open a dialog and show a fixed prompt. Any other positive
        // code shows serverMessage when it is non-empty, while zero, negative or null errors show
        // the generic text; for example, code 500 with an empty serverMessage gives the generic
        // text.
        val message = if(obj != null){
            when(obj.code){
                320103 -> {
                    DialogManager.instance.showRealNameVerify(10006)
                    "请实名认证"
                }
                320104 -> {
                    DialogManager.instance.showBindPhoneDialog(10002)
                    "请绑定手机号码"
                }
                else -> {
                    if(obj.code > 0){
                        if (obj.serverMessage.isNullOrEmpty()) "活动信息获取失败，请重试！" else obj.serverMessage
                    }else "活动信息获取失败，请重试！"
                }
            }
        }else "活动信息获取失败，请重试！"
        showToast(message)
    }

    /**
     * 游戏礼包请求成功
     * */
    override fun onGameGiftListSuccess(bean: List<GameGiftListEntity>?) {
        // A null list is passed straight to adapter.setList.
        refreshLayout?.isRefreshing = false
        adapter?.setList(bean)
    }

    /**
     * 活动数据请求失败
     * */
    override fun onActiveListError(obj: HttpException?) {
        // Removing the header makes the banner click and lifecycle checks treat the banner as
        // absent.
        if(adapter != null && adapter!!.hasHeaderLayout()){
            adapter!!.removeAllHeaderView()
        }
    }

    /**
     * 活动数据请求成功
     * */
    override fun onActiveListSuccess(bean: MutableList<ActiveEntity>?) {
        // Entries are kept by activity_url here, but a click is still rejected later if
        // cdn_web_url is missing or doesn't start with "http".
        bean?.removeAll {
            it.activity_url.isNullOrEmpty() || !it.activity_url!!.startsWith("http")
        }
        // If nothing is left, or there is no banner, adapter.removeAllHeaderView() runs, but only when adapter.hasHeaderLayout()
        // holds.
        if(bean.isNullOrEmpty() || banner == null){
            if(adapter != null && adapter!!.hasHeaderLayout()){
                adapter!!.removeAllHeaderView()
            }
        }else{
            // If the adapter is null, setData still runs but the banner is never attached.
            adapter?.addHeaderView(banner!!)
            banner!!.setData(bean)
            // Scrolls to the header so the newly added banner is visible at the top.
            adapter?.let { recyclerView?.scrollToPosition(it.headerViewPosition) }
        }
    }

    override fun onStart() {
        super.onStart()
        // The loop starts only when a banner exists and adapter.hasHeaderLayout() holds. onPause stops it.
        if(adapter != null && adapter!!.hasHeaderLayout() && banner != null){
            banner!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop that onStart or onRestart resumed, using the same header check.
        if(adapter != null && adapter!!.hasHeaderLayout() && banner != null){
            banner!!.pause()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Uses the same condition as onStart, so the loop is resumed only while the banner is
        // attached.
        if(adapter != null && adapter!!.hasHeaderLayout() && banner != null){
            banner!!.resume()
        }
    }
}
