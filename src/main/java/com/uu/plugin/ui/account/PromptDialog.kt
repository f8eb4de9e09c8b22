/*
 * Shows a gift list for the logged-in user's game role, along with the role's balance and buttons
 * to withdraw, bind Ali and view rules. The dialog acts as its own callback for GiftRequests, so
 * all data arrives as a chain of callbacks. initListeners shows a loading message and calls
 * queryGiftInfo. A valid role response is stored in roleInfo and triggers queryGiftList. The list
 * response fills the adapter. Tapping a claimable row calls completeTask, and its result updates
 * the balance and that row. EventBus messages update roleInfo from other dialogs. initAdapter
 * reads headerView, so initViews must run before initListeners.
 */
package com.uu.plugin.ui.account

import android.annotation.SuppressLint
import android.content.Context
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
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseTopDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.dialog.GiftBindRoleDialog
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
 * Implements the click listener and the callbacks for all three GiftRequests queries, so every tap
 * and network result is handled by the overrides below.
 */
class PromptDialog(context:Context):BaseTopDialog(context),View.OnClickListener,GiftListCallback,
GiftRoleInfoCallback,GiftTaskCallback {

    /** 礼包码过期标记 */
    private var expired = false
    /** 列表 */
    private var recyclerView: RecyclerView? = null
    /** 下拉刷新 */
    private var refreshLayout: SwipeRefreshLayout? = null
    /** 列表头View */
    private var headerView: View? = null
    /** 礼包信息 */
    var roleInfo: GiftRoleInfoEntity? = null
        private set
    /** Adapter */
    private var adapter: BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder>? = null
    /** 网络请求工具实例 */
    val presenter = GiftRequests()

    private var totalBonusText:TextView? = null
    private var accountNameText:TextView? = null
    private var roleInfoText:TextView? = null
    private var bonusKText:TextView? = null
    private var aliButton:View? = null
    private var withdrawButton:View? = null
    private var ruleButton:View? = null

    /**
     * Milliseconds passed both to showMessage and to dismissDelayed for the loading message.
     */
    private val loadingDelay = 200

    private fun initAdapter() {
        recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        adapter = object : BaseQuickAdapter<GiftListEntity.GiftEntity, BaseViewHolder>(R.layout.item_action_list) {
            override fun convert(helper: BaseViewHolder, item: GiftListEntity.GiftEntity) {
                helper.setText(R.id.tv_price, item.money.toString() + "")
                        .setText(R.id.tv_title, item.title)
                val btn = helper.getView<TextView>(R.id.btn)
                // The button starts disabled on every bind. Only status 2 on a list that has not
                // expired enables it, so status 3 and any other status stay unclickable.
                btn.isEnabled = false
                if (expired) {
                    btn.text = ""
                    btn.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg)
                    // runCatching stops a color parse exception from escaping convert, so the row
                    // still binds with its previous text color.
                    runCatching { btn.setTextColor(Color.parseColor("")) }
                } else when (item.status) {
                // 2 可领取，3 已领取
                    2 -> {
                        btn.text = ""
                        btn.setBackgroundResource(R.drawable.shape_gift_ke_btn_bg)
                        runCatching { btn.setTextColor(Color.parseColor("")) }
                        btn.isEnabled = true
                    }
                    3 -> {
                        btn.text = ""
                        btn.setBackgroundResource(R.drawable.shape_gift_yi_btn_bg)
                        runCatching { btn.setTextColor(Color.parseColor("")) }
                    }
                    else -> {
                        btn.text = ""
                        btn.setBackgroundResource(R.drawable.shape_gift_wei_btn_bg)
                        runCatching { btn.setTextColor(Color.parseColor("")) }
                    }
                }
            }
        }
        // The header takes adapter position 0, so each data row sits one position after its data
        // index. onGiftTaskSuccess allows for this.
        adapter!!.addHeaderView(headerView!!)
        adapter!!.addChildClickViewIds(R.id.btn)
        recyclerView?.setAdapter(adapter)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter:BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.btn -> {
                        val enity = adapter.data[position] as GiftListEntity.GiftEntity
                        // Checks the status again so that only claimable rows send a request.
                        if (enity.status != 2) return
                        // With no role loaded yet, the bind dialog opens in typeBind mode with a
                        // null roleInfo instead of a request being sent.
                        if (roleInfo == null) {
                            showToast("")
                            DialogManager.instance.showGiftBindRoleDialog(roleInfo, GiftBindRoleDialog.typeBind)

                        } else {
                            // Stores the row index and the entity on roleInfo, so
                            // onGiftTaskSuccess can update that exact row without searching the
                            // list.
                            roleInfo?.taskPostion = position
                            roleInfo?.taskEnity = (enity)
                            presenter.completeTask(roleInfo!!.role_id, enity.id, getActivity(), this@PromptDialog)
                        }
                    }
                }
            }
        })

    }

    /** 是否显示绑定提现工具ui */
    private fun updateAliVisibility() {
        // The Ali button is shown only while isIs_Ali is false.
        aliButton?.visibility = if (roleInfo!!.isIs_Ali) View.GONE else View.VISIBLE
    }

    private fun showRoleErrorState() {
        showToast("")
        // The color is resolved through the plugin context, so it comes from this plugin's
        // resources.
        roleInfoText!!.setTextColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.colorF93E40))
        roleInfoText!!.text = ""
    }

    private fun updateWithdrawEnabled() {
        // Enabled only when gift_money minus 5 is zero or more. For example, "4.99" gives -0.01
        // and the button is disabled, while "5" gives 0 and it is enabled. gift_money must be a
        // decimal string because BigDecimal parses it.
        withdrawButton!!.isEnabled = (roleInfo != null && BigDecimal(roleInfo!!.gift_money)
                .subtract(BigDecimal(5)).toDouble() >= 0)
    }

    /** 第一页请求完成后手动关闭弹框 */
    private fun dismissFirstLoading() {
        // Dismisses the loading message at most once, whichever callback arrives first.
        if (firstLoad) {
            DialogManager.instance.dismissDelayed(loadingDelay)
            firstLoad = false
        }
    }

    /** 领取列表页加载标记 */
    private var firstLoad = true

    override fun onGiftListSuccess(resp: GiftListEntity?) {
        refreshLayout?.isRefreshing = (false)
        dismissFirstLoading()
        if (resp != null) {
            // expired is set before setList, so the rebound rows use the new flag.
            expired = resp.isExpire
            if (totalBonusText != null) {
                totalBonusText?.text = (resp.total_money)
            }
            // setList replaces every row with the response list.
            if (adapter != null) adapter!!.setList(resp.list)
        } else {
            showToast("")
        }
    }

    @SuppressLint("")
    override fun onGiftRoleInfoSuccess(resp: GiftRoleInfoEntity?) {
        // The spinner is stopped here only when no role is stored yet. Once a role exists, a
        // refresh calls queryGiftList instead, and the list callback stops the spinner.
        if (roleInfo == null) refreshLayout?.isRefreshing = (false)
        // Rejects a null response, an empty role_id, or a null or empty trans_level. None of these
        // replaces roleInfo.
        if (resp == null || TextUtils.isEmpty(resp.role_id) || resp.trans_level == null
                || resp.trans_level!!.size <= 0) {
            dismissFirstLoading()
            // An empty role_id shows the red error state; every other rejected case shows only a
            // toast.
            if (resp != null && TextUtils.isEmpty(resp.role_id)) {
                showRoleErrorState()
            } else {
                showToast("")
            }
            return
        }
        roleInfo = (resp)
        if (!StringUtils.isEmpty(resp.level) && !StringUtils.isEmpty(resp.role_name)) {
            roleInfoText?.setTextColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color999999))
            // The level and role name are joined and shown in grey, but only when both are
            // non-empty.
            roleInfoText?.text = (resp.level + "" + resp.role_name)
        }
        bonusKText?.text = (resp.gift_money)
        updateAliVisibility()
        // A valid role starts the list query for that role_id.
        presenter.queryGiftList(roleInfo!!.role_id, this)
        updateWithdrawEnabled()
    }

    override fun onGiftTaskSuccess(resp: GiftTaskEntity) {
        showToast("")
        // The response carries the new balance, which replaces gift_money.
        roleInfo?.gift_money = (resp.money)
        bonusKText?.text = (roleInfo?.gift_money)
        // taskEnity is the same object held in the adapter's data, so setting its status to 3 is
        // enough for the rebind to show the claimed state.
        roleInfo?.taskEnity?.status = (3)
        // The +1 allows for the header. For example, a taskPostion of 0 refreshes adapter position
        // 1.
        adapter?.notifyItemChanged(roleInfo!!.taskPostion + 1)
        // The check is recomputed only while the button is disabled.
        if (!withdrawButton!!.isEnabled) updateWithdrawEnabled()
    }

    override fun onGiftListError(e: HttpException?) {
        refreshLayout?.isRefreshing = (false)
        dismissFirstLoading()
        // The server's message is shown when it has one; otherwise the fallback toast is shown.
        if (!StringUtils.isEmpty(e?.serverMessage)) {
            showToast(e?.serverMessage)
        } else {
            showToast("")
        }
    }

    override fun onGiftRoleInfoError(e: HttpException) {
        if (roleInfo == null) refreshLayout?.isRefreshing = (false)
        dismissFirstLoading()
        // Code 80009 takes the same error path as a role response with no role_id.
        if (e.code == 80009) {
            showRoleErrorState()
        } else {
            showToast("")
        }
    }

    override fun onGiftTaskError(e: HttpException) {
        var msg: String?
        if (e.code == 90009) {
            // Marks the whole list as expired, and notifyDataSetChanged rebinds every row as
            // unavailable.
            expired = true
            msg = ""
            adapter!!.notifyDataSetChanged()
        } else {
            msg = if (!StringUtils.isEmpty(e.serverMessage)) e.serverMessage else ""
        }
        showToast(msg)
    }

    override fun getLayoutId(): Int {
        // Chooses the portrait or landscape layout from the current orientation.
        return if (ScreenOrientation.isPortrait()) R.layout.activity_action else R.layout.activity_action_land
    }

    override fun initViews() {
        // Registered here and unregistered in onDismissed, so handleMessage receives events only
        // while the dialog is open.
        EventBus.getDefault().register(this)
        addRequest(presenter)
        recyclerView = findViewById(R.id.recyc)
        refreshLayout = findViewById(R.id.swipe)
        // The header is inflated with the plugin context and no parent. Its views are therefore
        // found through headerView rather than the dialog's own findViewById.
        headerView = View.inflate(RePlugin.getPluginContext(), R.layout.layout_header_action_list, null)
        //**************初始化礼包币数量布局*************
        headerView?.apply {
            totalBonusText = findViewById(R.id.tv_total_bonus)
            accountNameText = findViewById(R.id.tv_account_name)
            roleInfoText = findViewById(R.id.tv_game_role_info)
            bonusKText = findViewById(R.id.tv_bonus_k)
            aliButton = findViewById(R.id.btn_ali)
            // The Ali button stays hidden until a role response decides whether to show it.
            aliButton!!.visibility = (View.GONE)
            withdrawButton = findViewById(R.id.btn_tixian)
            ruleButton = findViewById(R.id.btn_rule)
        }
        // roleInfo is still null at this point, so the withdraw button starts disabled.
        updateWithdrawEnabled()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_title)!!.text=("")
        // This loading message is dismissed by dismissFirstLoading once the first role or list
        // callback arrives.
        DialogManager.instance.showMessage("", loadingDelay, context)
        initAdapter()
        accountNameText?.text = (LoginManager.instance.currentUser.username)
        // Starts the callback chain: role info first, then the gift list.
        presenter.queryGiftInfo(this)
    }

    override fun initData() {
        //click
        ClickUtils.applySingleDebouncing(findViewById(R.id.iv_back), AppConfig
                .debounceInterval, this)
        // ClickUtils ignores repeat taps within AppConfig.debounceInterval, which keeps duplicate
        // dialogs and requests from a double tap.
        ClickUtils.applySingleDebouncing(ruleButton, AppConfig
                .debounceInterval, this)
        ClickUtils.applySingleDebouncing(aliButton, AppConfig
                .debounceInterval, this)
        ClickUtils.applySingleDebouncing(withdrawButton, AppConfig
                .debounceInterval, this)
        //下拉刷新
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // With no role stored, a refresh retries the role query; otherwise it reloads only
                // that role's list.
                if (roleInfo == null) {
                    presenter.queryGiftInfo(this@PromptDialog)
                } else {
                    presenter.queryGiftList(roleInfo!!.role_id, this@PromptDialog)
                }
            }
        })
    }

    override fun onDismissed() {
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this)
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("")
    fun handleMessage(messageEvent: MessageEvent) {
        // Type 1008 marks Ali as bound, 1009 applies a newly bound role, and 1010 sends a transfer
        // of the given amount. Any other type is ignored.
        when (messageEvent.type) {
            1008 -> {
                showToast("")
                // Sets the Ali flag to bound and hides the bind button.
                roleInfo!!.setIs_Ali("1")
                updateAliVisibility()
            }
            1009 -> {
                // The event content must be a GiftBindRoleEntity for this type.
                val bindEnity = messageEvent.content as GiftBindRoleEntity
                showToast("")
                // Fields are copied only into an existing roleInfo, but the withdraw state is
                // recomputed in both cases.
                if (roleInfo != null) {
                    roleInfo?.role_id = (bindEnity.role_id)
                    roleInfo?.role_name = (bindEnity.role_name)
                    roleInfo?.gift_money = (bindEnity.money)
                    roleInfo?.level = (bindEnity.elevel)
                    bonusKText?.text = (roleInfo?.gift_money)
                    if (!StringUtils.isEmpty(roleInfo?.level) && !StringUtils.isEmpty(roleInfo?.role_name)) {
                        roleInfoText?.setTextColor(ContextCompat.getColor(RePlugin.getPluginContext(), R.color.color999999))
                        roleInfoText?.text = (roleInfo?.level + "" + roleInfo?.role_name)
                    }
                }
                updateWithdrawEnabled()
            }
            1010 -> {
                // For this type, the content is the transfer amount as an Int, and it is sent as
                // its decimal string.
                val amount = messageEvent.content as Int
                presenter.transferGift(roleInfo!!.role_id
                        , roleInfo!!.role_name, amount.toString() + "", getActivity())
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // Returning from this dialog opens the user info dialog before this one is
                // dismissed.
                DialogManager.instance.showUserInfoDialog()
                dismiss()
            }
            R.id.btn_ali -> {
                DialogManager.instance.showGiftBindAliDialog()
            }
            // Withdrawing requires Ali to be bound. Otherwise the Ali bind dialog opens instead of
            // the transfer dialog.
            R.id.btn_tixian -> if (roleInfo!!.isIs_Ali) {
                DialogManager.instance.showGiftTransferDialog(roleInfo)
            } else {
                showToast("")
                DialogManager.instance.showGiftBindAliDialog()
            }
            // The rule button opens the role dialog in typeQuery mode with the current roleInfo.
            R.id.btn_rule -> DialogManager.instance.showGiftBindRoleDialog(roleInfo, GiftBindRoleDialog.typeQuery)
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // The back key follows the same route as the back icon: it shows the user info dialog,
        // then the base class handles the press.
        DialogManager.instance.showUserInfoDialog()
        super.onBackPressed()
    }

}
