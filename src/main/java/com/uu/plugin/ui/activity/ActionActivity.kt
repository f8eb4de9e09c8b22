/*
 * Shows a task screen: a header with the account name, game role, total and earned bonus, and
 * withdraw, rule and ali buttons, above a list of gift tasks. On start it shows a loading dialog
 * and calls queryGiftInfo. A valid role-info reply is stored in roleInfo and then triggers
 * queryGiftList for that role, so the list always waits for role info. Tapping a claimable row
 * calls completeTask, and the task callback finds the row again through the position stored on
 * roleInfo. EventBus messages 1008 to 1010 update the ali binding or the role, or start a
 * transfer, and pull-to-refresh repeats whichever request is still needed.
 */
package com.uu.plugin.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.uu.plugin.R
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.GiftBindRoleEntity
import com.uu.plugin.entity.GiftListEntity
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.entity.GiftTaskEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.GiftListCallback
import com.uu.plugin.account.callback.GiftRoleInfoCallback
import com.uu.plugin.account.callback.GiftTaskCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.LoginManager
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 红包任务主页
 */
class ActionActivity : BaseActivity(), View.OnClickListener, GiftListCallback, GiftRoleInfoCallback, GiftTaskCallback {

    /**
     * When true, every row shows the expired label with a disabled button; it is set from the list
     * response's isExpire and from task error code 90009.
     */
    private var expired = false //是否已过期
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var headerView: View? = null
    /**
     * Stays null until a role-info reply passes validation; updateAliVisibility, the withdraw
     * click and events 1008 and 1010 dereference it with !!, so they need that reply first.
     */
    private var roleInfo: GiftRoleInfoEntity? = null
    private var adapter: BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder>? = null
    private var totalBonusText: TextView? = null //累计金额
    private var accountNameText: TextView? = null //当前账号
    private var gameRoleInfoText: TextView? = null //游戏角色信息
    private var bonusText: TextView? = null //赚到的红包金额
    private var aliButton: View? = null
    private var withdrawButton: View? = null //提现按钮
    private var ruleButton: View? = null
    private val presenter = GiftRequests()
    /**
     * Stays true until hideLoading runs once, so the loading dialog is dismissed by only the first
     * list or role-info response.
     */
    private var firstLoad = true

    /**
     * 初始化礼包列表的RecyclerView
     */
    private fun setupRecyclerView() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        // Each row starts with a disabled grey button, and only status 2 on an unexpired list
        // turns it into an enabled, white-text claim button.
        adapter = object : BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder>(R.layout.item_action_list) {
            override fun convert(holder: BaseViewHolder, item: GiftListEntity.GiftEntity) {
                holder.setText(R.id.tv_price, "￥${item.money}")
                    .setText(R.id.tv_title, item.title)
                val button = holder.getView<TextView>(R.id.btn)
                button.isEnabled = false
                var textColor = "#a4a4a4"
                if (expired) {
                    button.text = "已过期"
                    button.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg)
                } else {
                    // For example, status 3 shows claimed with white text but stays disabled, and
                    // any status other than 2 or 3 shows unfinished in grey.
                    when (item.status) {
                        2 -> {
                            button.text = "可领取"
                            button.setBackgroundResource(R.drawable.shape_gift_ke_btn_bg)
                            textColor = "#ffffff"
                            button.isEnabled = true
                        }
                        3 -> {
                            button.text = "已领取"
                            button.setBackgroundResource(R.drawable.shape_gift_yi_btn_bg)
                            textColor = "#ffffff"
                        }
                        else -> {
                            button.text = "未完成"
                            button.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg)
                        }
                    }
                }
                button.setTextColor(Color.parseColor(textColor))
            }
        }
        // The header takes adapter position 0 ahead of the data rows, which is why
        // onGiftTaskSuccess adds 1 to the stored data position.
        adapter?.addHeaderView(headerView!!)
        adapter?.addChildClickViewIds(R.id.btn)
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.btn) {
                    val gift = adapter.data[position] as GiftListEntity.GiftEntity
                    // Only claimable rows go on, so taps on claimed or unfinished rows do nothing.
                    if (gift.status != 2) return
                    if (getRoleInfo() == null) {
                        showToast("请先绑定游戏角色")
                    } else {
                        // The row index and entity are kept on roleInfo so onGiftTaskSuccess can
                        // mark that row claimed; a second claim started before the reply arrives
                        // replaces them.
                        getRoleInfo()?.taskPostion = position
                        getRoleInfo()?.taskEnity = gift
                        getPresenter().completeTask(getRoleInfo()!!.role_id, gift.id, this@ActionActivity, this@ActionActivity)
                    }
                }
            }
        })
    }

    /**
     * 更新绑定支付宝按钮显示状态
     */
    private fun updateAliVisibility() {
        // A role with isIs_Ali set hides the bind button, and any other role shows it.
        aliButton?.visibility = if (roleInfo!!.isIs_Ali) View.GONE else View.VISIBLE
    }

    /**
     * 处理无角色状态的UI显示
     */
    private fun showNoRoleState() {
        showToast("请创建游戏角色")
        gameRoleInfoText!!.setTextColor(ContextCompat.getColor(this, R.color.colorF93E40))
        gameRoleInfoText!!.text = "未创建角色"
    }

    /**
     * 更新提现按钮可用状态
     */
    private fun updateWithdrawEnabled() {
        // 红包金额不少于5时才可提现
        val enabled = roleInfo != null && BigDecimal(roleInfo!!.gift_money).subtract(BigDecimal(5)).toDouble() >= 0
        // With gift_money "4.99" the difference is -0.01 and the button is disabled; with "5" it
        // is 0 and enabled. The amount is parsed by BigDecimal(String), so it must be a numeric
        // string.
        withdrawButton!!.isEnabled = enabled
    }

    /**
     * 隐藏加载提示弹窗
     */
    private fun hideLoading() {
        // firstLoad limits this dismissal to the first response from either the list or the
        // role-info callback.
        if (firstLoad) {
            DialogManager.instance.dismissDelayed()
            firstLoad = false
        }
    }

    fun getPresenter(): GiftRequests {
        return presenter
    }

    override fun onGiftListSuccess(entity: GiftListEntity?) {
        swipeRefreshLayout?.isRefreshing = false
        hideLoading()
        if (entity != null) {
            // expired is set before setList so the new rows are bound with the current flag.
            expired = entity.isExpire
            totalBonusText?.text = entity.total_money
            adapter?.setList(entity.list)
        } else {
            showToast("请检查网络，刷新重试")
        }
    }

    override fun onGiftRoleInfoSuccess(entity: GiftRoleInfoEntity?) {
        // While roleInfo is null the refresh went through queryGiftInfo, so this reply ends the
        // spinner; otherwise the list callback ends it.
        if (roleInfo == null) {
            swipeRefreshLayout?.isRefreshing = false
        }
        // A reply is valid only with a non-empty role_id and a non-empty trans_level. An empty
        // role_id shows the no-role state, anything else gives the network toast, and roleInfo
        // keeps its old value.
        if (entity == null || TextUtils.isEmpty(entity.role_id) || entity.trans_level == null || entity.trans_level!!.isEmpty()) {
            hideLoading()
            if (entity != null && TextUtils.isEmpty(entity.role_id)) {
                showNoRoleState()
            } else {
                showToast("请检查网络，刷新重试")
            }
            return
        }
        roleInfo = entity
        if (!StringUtils.isEmpty(roleInfo?.level) && !StringUtils.isEmpty(roleInfo?.role_name)) {
            gameRoleInfoText?.setTextColor(ContextCompat.getColor(this, R.color.color999999))
            gameRoleInfoText?.text = "${roleInfo?.level}级" + "    " + "${roleInfo?.role_name}"
        }
        bonusText?.text = roleInfo?.gift_money
        updateAliVisibility()
        // On success the loading dialog is not dismissed here; it waits for the list reply, which
        // calls hideLoading.
        presenter.queryGiftList(roleInfo!!.role_id, this)
        updateWithdrawEnabled()
    }

    override fun onGiftTaskSuccess(entity: GiftTaskEntity) {
        showToast("奖励领取成功，恭喜您！")
        // The reply's money replaces gift_money outright, so the header shows the server's figure
        // rather than a sum worked out locally.
        roleInfo?.gift_money = entity.money
        bonusText?.text = roleInfo?.gift_money
        roleInfo?.taskEnity?.status = 3
        // Data position 0 maps to adapter item 1 because of the header.
        adapter?.notifyItemChanged(roleInfo?.taskPostion!! + 1)
        // Only a disabled button is checked again, so an enabled button stays enabled here.
        if (!withdrawButton!!.isEnabled) {
            updateWithdrawEnabled()
        }
    }

    override fun onGiftListError(e: HttpException?) {
        swipeRefreshLayout?.isRefreshing = false
        hideLoading()
        if (!StringUtils.isEmpty(e?.serverMessage)) {
            showToast(e?.serverMessage)
        } else {
            showToast("请检查网络，刷新重试")
        }
    }

    fun getRoleInfo(): GiftRoleInfoEntity? {
        return roleInfo
    }

    override fun onGiftRoleInfoError(error: HttpException) {
        if (roleInfo == null) {
            swipeRefreshLayout?.isRefreshing = false
        }
        hideLoading()
        // Error code 80009 is handled as a player with no game role, the same as an empty role_id
        // in a success reply.
        if (error.code == 80009) {
            showNoRoleState()
        } else {
            showToast("请检查网络，刷新重试")
        }
    }

    override fun bindEvenListener() {
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.iv_back), AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(ruleButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(aliButton, AppConfig.debounceInterval, this)
        ClickUtils.applySingleDebouncing(withdrawButton, AppConfig.debounceInterval, this)
        // Without roleInfo the refresh retries role info, which then loads the list; with roleInfo
        // it reloads only the list.
        swipeRefreshLayout!!.setOnRefreshListener {
            if (getRoleInfo() == null) {
                presenter.queryGiftInfo(this@ActionActivity)
            } else {
                getPresenter().queryGiftList(getRoleInfo()!!.role_id, this@ActionActivity)
            }
        }
    }

    override fun onGiftTaskError(error: HttpException) {
        // Code 90009 marks every row expired and rebinds them all before the toast; other errors
        // show the server message if there is one.
        showToast(if (error.code == 90009) {
            expired = true
            adapter!!.notifyDataSetChanged()
            "您的任务已经过期，详情请阅读活动规则"
        } else if (!StringUtils.isEmpty(error.serverMessage)) {
            error.serverMessage
        } else {
            "奖励领取失败，请重试"
        })
    }

    override fun getRootView(): Int {
        // The layout is picked by the current orientation, portrait or landscape.
        return if (ScreenOrientation.isPortrait()) R.layout.activity_action else R.layout.activity_action_land
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun handleMessage(event: MessageEvent) {
        // Type 1008 marks the ali account bound, 1009 carries a GiftBindRoleEntity for a newly
        // bound role, and 1010 carries an Int withdraw amount.
        when (event.type) {
            1008 -> {
                showToast("账号绑定成功")
                roleInfo!!.setIs_Ali("1")
                updateAliVisibility()
            }
            1009 -> {
                val bindRoleEntity = event.content as GiftBindRoleEntity
                showToast("角色绑定成功")
                // If no role info has been loaded, the bound role's fields are dropped, and the
                // withdraw check that follows keeps the button disabled.
                if (roleInfo != null) {
                    roleInfo?.role_id = bindRoleEntity.role_id
                    roleInfo?.role_name = bindRoleEntity.role_name
                    roleInfo?.gift_money = bindRoleEntity.money
                    roleInfo?.level = bindRoleEntity.elevel
                    bonusText?.text = roleInfo?.gift_money
                    if (!StringUtils.isEmpty(roleInfo?.level) && !StringUtils.isEmpty(roleInfo?.role_name)) {
                        gameRoleInfoText?.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                        gameRoleInfoText?.text = "${roleInfo?.level}级" + "    " + "${roleInfo?.role_name}"
                    }
                }
                updateWithdrawEnabled()
            }
            1010 -> {
                val withdrawAmount = event.content as Int
                // The Int amount is sent as its decimal string, so an amount of 10 is sent as
                // "10".
                presenter.transferGift(roleInfo!!.role_id, roleInfo!!.role_name, withdrawAmount.toString(), this)
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title)!!.text = "红包任务"
        DialogManager.instance.showMessage("获取信息中...", context = this)
        setupRecyclerView()
        accountNameText?.text = LoginManager.instance.currentUser.username
        // setupRecyclerView dereferences headerView, which initView sets, so initView must run
        // before this method.
        presenter.queryGiftInfo(this)
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        addRequest(presenter)
        recyclerView = findViewById(R.id.recyc)
        swipeRefreshLayout = findViewById(R.id.swipe)
        // Header views are looked up on the inflated header rather than the activity, since they
        // live inside the list's header row.
        headerView = View.inflate(this, R.layout.layout_header_action_list, null)
        if (headerView != null) {
            totalBonusText = headerView!!.findViewById(R.id.tv_total_bonus)
            accountNameText = headerView!!.findViewById(R.id.tv_account_name)
            gameRoleInfoText = headerView!!.findViewById(R.id.tv_game_role_info)
            bonusText = headerView!!.findViewById(R.id.tv_bonus_k)
            aliButton = headerView!!.findViewById(R.id.btn_ali)
            aliButton!!.visibility = View.GONE
            withdrawButton = headerView!!.findViewById(R.id.btn_tixian)
            ruleButton = headerView!!.findViewById(R.id.btn_rule)
        }
        // roleInfo is still null here, so this always starts the withdraw button disabled.
        updateWithdrawEnabled()
    }

    override fun isRoundFullScreen(): Boolean {
        return true
    }

    override fun onBackPressed() {
        DialogManager.instance.showUserInfoDialog()
        // The user info dialog is shown before leaving, the same as the back icon's path in
        // onClick.
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                DialogManager.instance.showUserInfoDialog()
                finish()
            }
            // A withdraw tap only shows a toast while the ali account is unbound; a bound account
            // gets no action from this handler.
            R.id.btn_tixian -> if (!roleInfo!!.isIs_Ali) {
                showToast("请绑定支付宝账号")
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register in initView, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
