/*
 * Builds and shows the plugin's dialogs and launches its two activities, using one stored Context
 * set through setContext. Most show methods wrap the stored context in a dialog and call show only
 * when isContextAlive passes, so with no context or a finishing Activity they return without
 * showing anything. A few methods take a context argument that overrides the stored one. Two
 * dialogs keep state here across calls: currentDialog, a single SpinnerLoadingDialog driven by
 * showMessage, updateMessage and dismissDelayed, and autoLoginLoadingDialog, driven by
 * showAutoLoginLoading and the dismiss, cancel and update methods after it.
 */
package com.uu.plugin.manager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uu.plugin.callback.DialogCallback
import com.uu.plugin.dialog.AgreementWebDialog
import com.uu.plugin.dialog.DevelopDialog
import com.uu.plugin.dialog.ForgetPasswordDialog
import com.uu.plugin.dialog.GiftBindAliDialog
import com.uu.plugin.dialog.GiftBindRoleDialog
import com.uu.plugin.dialog.GiftCodeDialog
import com.uu.plugin.dialog.GiftTransferDialog
import com.uu.plugin.dialog.LoadingDialog
import com.uu.plugin.dialog.SpinnerLoadingDialog
import com.uu.plugin.dialog.LoginDialog
import com.uu.plugin.dialog.PhoneCodeLoginDialog
import com.uu.plugin.dialog.LogoutDialog
import com.uu.plugin.dialog.PayDialog
import com.uu.plugin.dialog.RealNameErrorDialog
import com.uu.plugin.dialog.RegisterDialog
import com.uu.plugin.dialog.RegisterSuccessDialog
import com.uu.plugin.dialog.UnderAgeExitDialog
import com.uu.plugin.dialog.UserAgreementDialog
import com.uu.plugin.entity.GiftRoleInfoEntity
import com.uu.plugin.entity.LoginUserInfoEntity
import com.uu.plugin.ui.account.BindPhoneDialog
import com.uu.plugin.ui.account.ChangePsdDialog
import com.uu.plugin.ui.account.GiftCenterDialog
import com.uu.plugin.ui.account.GiftRecordDialog
import com.uu.plugin.ui.account.PromptDialog
import com.uu.plugin.ui.account.RealNameDialog
import com.uu.plugin.ui.account.UserInfoDialog
import com.uu.plugin.ui.activity.AliPayActivity
import com.uu.plugin.ui.activity.TimeLimitActionActivity

/**
 * @Description: 弹窗单例
 */
class DialogManager {

    /**
     * context 上下文
     */
    private var context: Context? = null

    /**
     * 加载提示弹窗
     */
    private var currentDialog: SpinnerLoadingDialog? = null

    /**
     * 是否可取消
     */
    private var cancelable = false

    /**
     * 免登
     * LoadingDialog 免登弹窗
     */
    private var autoLoginLoadingDialog: LoadingDialog? = null

    /**
     * 单例
     */
    companion object {
        /**
         * Created on first access under a lock, so threads reading instance at the same time get
         * the same object.
         */
        val instance: DialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DialogManager()
        }
    }

    /**
     * 设置当前上下文
     */
    fun setContext(context: Context?) {
        // Kept until replaced; every method that reads this.context uses the last value set, and
        // after null they return without showing anything.
        this.context = context
    }

    fun showRegisterDialog(name: String?, psd: String?) {
        context
            ?.let {
                // name and psd may be null and are passed to RegisterDialog unchanged.
                val dialog = RegisterDialog(it, name, psd)
                // The cancelable flag is read here at build time, so setCancelable must be called
                // before this method for it to apply.
                dialog.setCancelable(cancelable)
                if (isContextAlive(context)) {
                    dialog.show()
                    // The close button is toggled after show and follows the same flag as
                    // back-press cancelling, so with cancelable false neither way out is offered.
                    dialog.setCloseButtonVisible(cancelable)
                }
            }
            ?: return
    }

    fun showLoginDialog() {
        context?.let {
            val dialog = LoginDialog(it)
            dialog.setCancelable(cancelable)
            if (isContextAlive(context)) {
                dialog.show()
                dialog.setCloseButtonVisible(cancelable)
            }
        } ?: return
    }

    fun showForgetPasswordDialog() {
        context?.let {
            val dialog = ForgetPasswordDialog(it)
            dialog.setCancelable(cancelable)
            if (isContextAlive(context)) {
                dialog.show()
                dialog.setCloseButtonVisible(cancelable)
            }
        } ?: return
    }

    /**
     * 实名验证
     *
     * @param entranceClass 拦截类型
     * @param nameEcho 之前录入姓名
     * @param cardEcho 之前输入身份证号
     */
    fun showRealNameVerify(entranceClass: Int, nameEcho: String = "", cardEcho: String = "") {
        // All three keys are always written; nameEcho and cardEcho default to empty strings when
        // no earlier input is passed.
        val savedState = Bundle().apply {
            putInt("EntranceClass", entranceClass)
            putString("NameEcho", nameEcho)
            putString("CardEcho", cardEcho)
        }
        context?.let {
            val verifyDialog = RealNameDialog(it)
            // State is handed over before show, so the dialog has it when it is first displayed.
            verifyDialog.restoreState(savedState)
            if (isContextAlive(context)) {
                verifyDialog.show()
            }
        } ?: return
    }

    fun showUserAgreementDialog() {
        context?.let {
            val dialog = UserAgreementDialog(it)
            if (isContextAlive(context)) {
                dialog.show()
            }
        } ?: return
    }

    fun showUserInfoDialog() {
        context?.let {
            val dialog = UserInfoDialog(it)
            if (isContextAlive(it)) {
                dialog.show()
            }
        } ?: return
    }

    fun showPhoneLoginDialog(type: Int = 10001) {
        context?.let {
            // The type, 10001 unless the caller passes another, is copied into a fresh ConfigInfo.
            val dialog = PhoneCodeLoginDialog(
                it, PhoneCodeLoginDialog.ConfigInfo().apply { this.type = type })
            if (isContextAlive(context)) {
                dialog.show()
            }
        } ?: return
    }

    fun showPromptDialog() {
        context?.let {
            val dialog = PromptDialog(it)
            if (isContextAlive(it)) {
                dialog.show()
            }
        } ?: return
    }

    fun showGiftCenterDialog() {
        context?.let {
            val dialog = GiftCenterDialog(it)
            if (isContextAlive(it)) {
                dialog.show()
            }
        } ?: return
    }

    fun showGiftRecordDialog() {
        context?.let {
            val dialog = GiftRecordDialog(it)
            if (isContextAlive(it)) {
                dialog.show()
            }
        } ?: return
    }

    fun showChangePsdDialog() {
        context?.let {
            val serviceDialog = ChangePsdDialog(it)
            if (isContextAlive(context)) {
                serviceDialog.show()
            }
        } ?: return
    }

    fun showLogoutDialog(context: Context?) {
        // An explicit context wins over the stored one; only when both are null does the method
        // return.
        if (context == null && this.context == null) {
            return
        }
        // The !! is reached only when the stored context is non-null, because the guard above
        // returns when both are null.
        val dialog = LogoutDialog(context ?: this.context!!)
        if (isContextAlive(context ?: this.context)) {
            dialog.show()
        }
    }

    fun showPayDialog() {
        context?.let {
            val dialog = PayDialog(it)
            if (isContextAlive(context)) {
                dialog.show()
            }
        } ?: return
    }

    fun showBindPhoneDialog(entranceClass: Int) {
        context?.let {
            val bindPhoneDialog = BindPhoneDialog(it)
            val savedState = Bundle().apply {
                putInt("EntranceClass", entranceClass)
            }
            // Only EntranceClass is passed; the dialog gets it before show.
            bindPhoneDialog.restoreState(savedState)
            if (isContextAlive(context)) {
                bindPhoneDialog.show()
            }
        } ?: return
    }

    /**
     *
     * 礼包码内容浮层
     * @param code 所属礼包功能到领取成功码面板
     */
    fun showGiftCodeDialog(activity: Activity?, code: String) {
        // Uses the given Activity only, not the stored context, and shows without the
        // isContextAlive check.
        activity ?: return
        GiftCodeDialog(activity, code).show()
    }

    /**
     * 填写支付宝信息
     */
    fun showGiftBindAliDialog() {
        context?.let {
            val aliDialog = GiftBindAliDialog(it)
            // Shown without the isContextAlive check used by most other methods.
            aliDialog.show()
        } ?: return
    }

    /**
     * 礼包转移游戏角色
     */
    fun showGiftTransferDialog(entity: GiftRoleInfoEntity?) {
        context?.let {
            val dialog = GiftTransferDialog(it)
            // With a null entity the dialog gets no saved state; otherwise the entity travels as a
            // JSON string under the key below.
            if (entity != null) {
                val savedState = Bundle().apply {
                    putString(
                        "GiftBindGameRoleDialogGameInfoDataKey",
                        Gson().toJson(entity, object : TypeToken<GiftRoleInfoEntity>() {}.type)
                    )
                }
                dialog.setSavedState(savedState)
            }
            dialog.show()
        } ?: return
    }

    /**
     * 以控制方式打开礼包绑定游戏角色
     */
    fun showGiftBindRoleDialog(entity: GiftRoleInfoEntity?, mode: Int) {
        context?.let {
            // mode goes to the constructor unchanged; the entity is handled as in
            // showGiftTransferDialog.
            val dialog = GiftBindRoleDialog(it, mode)
            if (entity != null) {
                val savedState = Bundle().apply {
                    putString(
                        "GiftBindGameRoleDialogGameInfoDataKey",
                        Gson().toJson(entity, object : TypeToken<GiftRoleInfoEntity>() {}.type)
                    )
                }
                dialog.setSavedState(savedState)
            }
            dialog.show()
        } ?: return
    }

    /**
     * @param entity 登录的用户数据Entity
     */
    fun showRegisterSuccessDialog(entity: LoginUserInfoEntity) {
        context?.let {
            val loginDialog = RegisterSuccessDialog(it, entity)
            if (isContextAlive(context)) {
                loginDialog.show()
            }
        } ?: return
    }

    fun showAgreementWebDialog(type: Int) {
        context?.let {
            val dialog = AgreementWebDialog(it, type)
            if (isContextAlive(context)) {
                dialog.show()
            }
        } ?: return
    }

    fun showDevelopDialog(context: Context?, type: Int) {
        // dialog stays null when both contexts are null, and then neither the safe call nor the
        // alive check shows anything.
        val dialog = (context ?: this.context)?.let {
            DevelopDialog(it, type)
        }
        if (isContextAlive(context ?: this.context)) {
            dialog?.show()
        }
    }

    fun showRealNameErrorDialog(context: Context, errorType: Int, text: String?) {
        // Uses only the given non-null context; the stored one is ignored.
        val dialog = RealNameErrorDialog(context, errorType, text)
        if (isContextAlive(context)) {
            dialog.show()
        }
    }

    fun openAliPay(orderCreateTime: String?, orderNo: String?, channelType: Int) {
        val savedState = Bundle().apply {
            putString("orderNum", orderCreateTime)
            putString("orderNo", orderNo)
            putInt("channelType", channelType)
        }
        // Launching is left to ActivityLauncher with the stored context, which may be null; the
        // order values and channel type travel as Bundle extras.
        ActivityLauncher.launchActivity(context, AliPayActivity::class.java, savedState)
    }

    fun openTimeLimitAction(encryptStr: String?) {
        val savedState = Bundle().apply {
            putString("EncryptStrKey", encryptStr)
        }
        ActivityLauncher.launchActivity(context, TimeLimitActionActivity::class.java, savedState)
    }

    fun showMessage(
        message: String,
        delay: Int = 0,
        context: Context? = null,
        callback: DialogCallback? = null
    ) {
        // A null context argument falls back to the stored context; delay is in milliseconds.
        this.showMessageInternal(
            message,
            delay,
            context ?: this.context,
            callback
        )
    }

    fun updateMessage(message: String, dismissImmediately: Boolean = true) {
        // Only a visible loading dialog is updated; a call while none is showing is ignored.
        currentDialog?.takeIf { it.isShowing }
            ?.updateState(message, dismissImmediately)
    }

    fun dismissDelayed(delay: Int = 0) {
        // With delay 500 the dismiss runs about 500 ms later; zero or negative dismisses at once.
        if (delay > 0) {
            // This also uses the calling thread's Looper. The dialog showing when the task is
            // posted is the one dismissed, so a later dialog stays.
            val dialog = currentDialog
            Handler().postDelayed({
                dialog?.takeIf { it.isShowing }?.dismiss()
            }, delay.toLong())
        } else {
            currentDialog?.takeIf { it.isShowing }?.dismiss()
        }
    }

    fun setCancelable(cancelable: Boolean) {
        // Affects only the register, login and forget-password dialogs built after this call;
        // dialogs already shown keep their setting.
        this.cancelable = cancelable
    }

    fun showTipDialog(isTip: Boolean, tip: String): Boolean {
        // Prefers the activity held by ActivityHolder and falls back to the stored context; with
        // neither, nothing is shown and false is returned.
        val activity = (ActivityHolder.instance.activity ?: context) ?: return false
        val dialog = UnderAgeExitDialog(activity, isTip, tip)
        // With isTip false neither back press nor an outside tap closes the dialog, so the user
        // must act inside it.
        dialog.setCancelable(isTip)
        dialog.setCanceledOnTouchOutside(isTip)
        if (isContextAlive(activity)) {
            dialog.show()
            // Returning isShowing tells the caller whether show actually took effect.
            return dialog.isShowing
        }
        return false
    }

    private fun showMessageInternal(
        message: String,
        delay: Int,
        context: Context?,
        callback: DialogCallback?
    ) {
        context ?: return
        // Only one SpinnerLoadingDialog is shown at a time. A call made while one is visible is dropped,
        // and its message and callback are lost; use updateMessage to change the text instead.
        if (currentDialog != null && currentDialog!!.isShowing) {
            return
        }
        // The new dialog replaces the reference even when an earlier one exists but is hidden.
        val dialog = SpinnerLoadingDialog(context).also {
            currentDialog = it
        }
        dialog.setMessage(message)
        dialog.setCallback(callback)
        // With delay 300 the dialog is built and configured now but appears about 300 ms later, on
        // the calling thread's Looper.
        if (delay > 0) {
            Handler().postDelayed({
                currentDialog!!.show()
            }, delay.toLong())
        } else {
            dialog.show()
        }
    }

    private fun isContextAlive(context: Context?): Boolean {
        context ?: return false
        // An Application or Service context gives false, so dialogs are never shown from a
        // non-Activity context.
        return (context is Activity && !context.isFinishing) || context is Dialog
    }

    /**
     * 显示免登加载弹窗
     */
    fun showAutoLoginLoading() {
        context?.let {
            // Each call replaces the reference, so an earlier dialog still on screen can no longer
            // be reached by the dismiss and update methods below.
            autoLoginLoadingDialog = LoadingDialog(it)
            if (isContextAlive(context)) {
                autoLoginLoadingDialog!!.show()
                // The window exists only after show, so placement is set here. On a density-3
                // screen, 50 dp becomes 150 px below the top edge.
                autoLoginLoadingDialog!!.window!!.let { window ->
                    window.setGravity(Gravity.TOP)
                    val layoutParams = window.attributes
                    layoutParams.y = SizeUtils.dp2px(50f)
                    window.attributes = layoutParams
                }
            }
        } ?: return
    }

    /**
     * dismiss免登加载弹窗
     */
    fun dismissAutoLoginLoading() {
        autoLoginLoadingDialog?.let {
            if (it.isShowing) {
                // The pending flag is set only when a visible dialog is dismissed, and before
                // dismiss runs.
                LoginManager.instance.autoLoginPending = true
                it.dismiss()
            }
        }
    }

    /**
     * 取消免登dialog显示,显示请求loading
     */
    fun cancelAutoLoginLoading() {
        // Switches a visible dialog to its fetching state; a hidden or missing dialog is left
        // alone.
        autoLoginLoadingDialog
            ?.takeIf { it.isShowing }
            ?.showFetchingState()
    }

    /**
     * 免登弹窗显示中时: 第一个参数为true则切换状态并返回false, 否则关闭弹窗并返回true
     */
    fun updateAutoLoginLoading(failed: Boolean, isFetchOk: Boolean): Boolean {
        // With failed true and isFetchOk false, the dialog switches state with false and the
        // method returns false; with failed false it closes and returns true.
        autoLoginLoadingDialog?.takeIf { it.isShowing }?.let {
            if (failed) {
                it.showSwitchState(isFetchOk)
                return false
            } else {
                it.dismiss()
                return true
            }
        }
        // Also reached when there is no dialog or it is not showing.
        return false
    }
}
