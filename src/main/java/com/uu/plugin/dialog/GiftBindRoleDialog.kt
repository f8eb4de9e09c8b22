/*
 * One dialog serves two modes, chosen by type: typeBind asks the user to confirm binding the
 * pending role, and any other value shows scrollable task rules from remote config. roleInfo is
 * read from JSON in the restore bundle and only supplies the role name shown in bind mode.
 * Confirming calls GiftRequests.queryBindRole with this dialog as the callback. A result with a
 * non-empty role_id and role_name posts MessageEvent 1009 carrying the entity and closes the
 * dialog; any other result keeps it open and shows a toast.
 */
package com.uu.plugin.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.entity.GiftBindRoleEntity
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.entity.MessageEvent
import com.uu.plugin.gift.GiftRequests
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.http.error.HttpException
import org.greenrobot.eventbus.EventBus

/**
 * 绑定角色 或 查看规则弹框
 */
class GiftBindRoleDialog(context: Context,
                         private val type: Int): BaseDialog(context),
    View.OnClickListener, ResultCallback<GiftBindRoleEntity> {

    /**
     * Only typeBind is compared against, so typeQuery and any other value take the rules branch.
     */
    companion object TypeConstants {
        val  typeBind = 1000
        val  typeQuery = 1001
    }

    private var cancelButton: View? = null
    private var sureButton: View? = null
    private var ruleLayout: View? = null
    private var roleLayout: View? = null

    private var ruleText: TextView? = null
    private var contentText: TextView? = null

    private val giftRequests = GiftRequests()

    private var roleInfo: GiftRoleInfoEntity? = null//待绑定角色信息

    /**
     * The subclass captures the generic type, so Gson can read it at runtime through .type.
     */
    class GiftRoleInfoTypeToken: TypeToken<GiftRoleInfoEntity>()

    override fun getLayoutId(): Int = R.layout.dialog_gift_bind_game_role

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // GiftTransferDialog reads the same bundle key. When the key is missing, Gson receives
        // null and roleInfo stays null.
        roleInfo = Gson().fromJson(bundle.getString("GiftBindGameRoleDialogGameInfoDataKey"), GiftRoleInfoTypeToken().type)
    }

    override fun initViews() {
        setCancelableAndOutside(true)
        cancelButton = findViewById(R.id.btn_bind_cancel)
        sureButton = findViewById(R.id.btn_bind_sure)

        roleLayout = findViewById(R.id.ll_bind_role)
        ruleLayout = findViewById(R.id.ll_rule)

        ruleText = findViewById(R.id.tv_rule)
        contentText = findViewById(R.id.tv_bind_content)
        when (type) {
            typeBind -> {
                ruleLayout?.visibility = View.GONE
                roleLayout?.visibility = View.VISIBLE
                // If roleInfo has not been restored yet, the template prints the text "null" as
                // the role name.
                contentText?.text = Html.fromHtml("是否确定绑定当前角色：<font color='#D4341F'>${roleInfo?.role_name}</font>，绑定后将不可更改")
            }
            else -> {
                roleLayout?.visibility = View.GONE
                ruleLayout?.visibility = View.VISIBLE
                ruleText?.movementMethod = ScrollingMovementMethod()
                // In landscape the text is capped at screen height minus 90dp so that it scrolls
                // inside the dialog; portrait keeps the layout's height.
                if(!ScreenOrientation.isPortrait()) {
                    ruleText?.maxHeight = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(90f)
                }
                // A null config or empty content leaves whatever rule text the layout defines.
                AppConfig.extraConfig?.netConfig?.gift_task_content?.run {
                    if (!isEmpty()){
                        // Turns the literal two characters backslash and n from config into real
                        // line breaks; for example, "a\nb" as stored becomes two lines.
                        val text = replace("\\n", "\n")
                        ruleText?.text = text
                    }
                }
            }
        }
    }

    override fun initListeners() {
        // Rules mode wires no buttons, so it can only be closed through the cancel and
        // outside-touch settings made in initViews.
        if (type == typeBind) {
            ClickUtils.applySingleDebouncing(cancelButton, AppConfig.debounceInterval, this)
            ClickUtils.applySingleDebouncing(sureButton, AppConfig.debounceInterval, this)
        }
    }

    override fun initData() {}

    override fun getDialogWidth(): Int = 0

    override fun getDialogHeight(): Int = 0

    override fun getDialogTitle(): String = ""

    override fun isImmersive(): Boolean = true

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_bind_cancel -> {
                dismiss()
            }

            R.id.btn_bind_sure -> {
                // Only the callback and the activity are passed; no role data from roleInfo goes
                // into this call. Debouncing keeps rapid taps from sending duplicate requests.
                giftRequests.queryBindRole(this, (getHostContext() as Activity))
            }
        }
    }

    override fun onSuccess(entity: GiftBindRoleEntity?) {//绑定成功后发送事件
        // A non-null entity with a blank role id or role name still counts as a failure.
        if (entity != null && !StringUtils.isEmpty(entity.role_id) && !StringUtils.isEmpty(entity.role_name)) {
            EventBus.getDefault().post(MessageEvent(1009, entity))
            dismiss()
        } else {
            showToast("绑定角色失败，请重试")
        }
    }

    override fun onError(error: HttpException?) {
        if (!StringUtils.isEmpty(error?.serverMessage))
            showToast(error?.serverMessage)
        else
            showToast("绑定角色失败，请重试")
    }
}
