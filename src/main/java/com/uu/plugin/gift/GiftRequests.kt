/*
 * Sends the gift, pack, activity and task requests for the signed-in user and passes each result
 * to the caller's callback. Most methods fill a request body with the current user's ids from
 * LoginManager and sign its parameters with TextFormatter. The MD5 of that string goes to the
 * ServiceProvider API call alongside the body, inside requestData's try, success, catch and
 * finally blocks. Methods that take an Activity show a loading indicator before the request and
 * dismiss it in the finally block. Every callback is nullable, so a null callback still sends the
 * request but drops the outcome.
 */
package com.uu.plugin.gift

import android.app.Activity

import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.request.GameGiftExchangeBody
import com.uu.plugin.bean.request.GetPowerBody
import com.uu.plugin.bean.request.GiftBaseBody
import com.uu.plugin.bean.request.GiftBindAliBody
import com.uu.plugin.bean.request.GiftListBody
import com.uu.plugin.bean.request.GiftTaskBody
import com.uu.plugin.bean.request.GiftTransferBody
import com.uu.plugin.bean.request.PackListBody
import com.uu.plugin.entity.GameGiftExchangeEntity
import com.uu.plugin.entity.GameGiftRecordEntity
import com.uu.plugin.entity.GiftBindRoleEntity
import com.uu.plugin.account.callback.ActiveListCallback
import com.uu.plugin.account.callback.GameGiftListCallback
import com.uu.plugin.account.callback.GiftListCallback
import com.uu.plugin.account.callback.GiftRoleInfoCallback
import com.uu.plugin.account.callback.GiftTaskCallback
import com.uu.plugin.account.callback.PowerCallback
import com.uu.plugin.account.callback.ResultCallback
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.DevLogUtils
import com.uu.plugin.utils.TextFormatter

class GiftRequests : BaseHttpPresenter() {

    /**
     * Fetches the pack list for the current user. The signature is computed from the body after
     * user_id is set, so any field added to the body must be set before the toSignedParams call or
     * it will not be covered by the signature.
     */
    fun queryPacks(activity: Activity, callback: GameGiftListCallback?) {
        val body = PackListBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = { ServiceProvider.createApiService().getPackList(json, body).await() },
            successBlock = { callback?.onGameGiftListSuccess(it) },
            catchBlock = { callback?.onGameGiftListError(it) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Uses the same PackListBody and signing as queryPacks but calls getPackReceive. Records are
     * copied into a mutable list for the callback; a null response stays null instead of becoming
     * an empty list.
     */
    fun queryRecords(activity: Activity, callback: ResultCallback<in MutableList<GameGiftRecordEntity>>?) {
        val body = PackListBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = {
                ServiceProvider.createApiService().getPackReceive(json, body).await()
            },
            successBlock = { records -> callback?.onSuccess(records?.toMutableList()) },
            catchBlock = { error -> callback?.onError(error) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Unlike the other methods, this sends no body and no user id: it signs null parameters and
     * shows no loading indicator, because it takes no Activity. A null activity list is passed to
     * the callback as null.
     */
    fun queryActiveList(callback: ActiveListCallback?) {
        val json = Md5Utils.encode(TextFormatter.toSignedParams(null))

        requestData(
            tryBlock = {
                ServiceProvider.createApiService().getActiveList(json).await()
            },
            successBlock = { hdList -> callback?.onActiveListSuccess(hdList?.toMutableList()) },
            catchBlock = { error -> callback?.onActiveListError(error) },
            finallyBlock = {},
        )
    }

    /**
     * Runs without a loading indicator and sends both user_id and game_server_user_id. If either
     * id is unset on the current user, it is still signed and sent as it stands.
     */
    fun queryGiftInfo(callback: GiftRoleInfoCallback?) {
        val body = GiftBaseBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        requestData(
            tryBlock = {
                ServiceProvider.createApiService().getGiftRole(json, body).await()
            },
            successBlock = { info -> callback?.onGiftRoleInfoSuccess(info) },
            catchBlock = { error -> callback?.onGiftRoleInfoError(error) },
            finallyBlock = {},
        )
    }

    /**
     * Takes the same body as queryGiftInfo but calls bindGiftRole and shows a loading indicator
     * tied to the given activity. Success and error both go to the generic ResultCallback.
     */
    fun queryBindRole(callback: ResultCallback<GiftBindRoleEntity>?, activity: Activity) {
        val body = GiftBaseBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = { ServiceProvider.createApiService().bindGiftRole(json, body).await() },
            successBlock = { info -> callback?.onSuccess(info) },
            catchBlock = { error -> callback?.onError(error) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Exchanges the pack identified by pack_id for the current user. Only user_id and pack_id are
     * set here; game_server_user_id is not sent.
     */
    fun exchangeGift(
        pack_id: String,
        activity: Activity,
        callback: ResultCallback<GameGiftExchangeEntity>?,
    ) {
        val body = GameGiftExchangeBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.pack_id = pack_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = {
                ServiceProvider.createApiService().exchangeGameGift(json, body).await()
            },
            successBlock = { entity -> callback?.onSuccess(entity) },
            catchBlock = { error -> callback?.onError(error) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Lists gifts for the given role without a loading indicator. A null roleId is placed in the
     * body as null and signed along with the other fields.
     */
    fun queryGiftList(roleId: String?, callback: GiftListCallback?) {
        val body = GiftListBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        body.role_id = roleId
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))

        requestData(
            tryBlock = { ServiceProvider.createApiService().getGiftList(json, body).await() },
            successBlock = { data -> callback?.onGiftListSuccess(data) },
            catchBlock = { error -> callback?.onGiftListError(error) },
            finallyBlock = {},
        )
    }

    /**
     * Claims power for activityId. On success the caller's cdnUrl is written onto the response
     * before the callback runs, so the callback sees that value in the object. If the response is
     * null the assignment is skipped and null is passed on.
     */
    fun receivePower(
        activityId: String,
        cdnUrl: String,
        activity: Activity,
        callback: PowerCallback?,
    ) {
        val body = GetPowerBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.activity_id = activityId
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = { ServiceProvider.createApiService().getPower(json, body).await() },
            successBlock = { resp -> resp?.cdnUrl = cdnUrl; callback?.onPowerSuccess(resp) },
            catchBlock = { error -> callback?.onPowerError(error) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Reports a task for a role through getGiftTaskStatus. Both roleId and taskId may be null and
     * are sent as given.
     */
    fun completeTask(
        roleId: String?,
        taskId: String?,
        activity: Activity,
        callback: GiftTaskCallback?,
    ) {
        val body = GiftTaskBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        body.role_id = roleId
        body.task_id = taskId

        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = { ServiceProvider.createApiService().getGiftTaskStatus(json, body).await() },
            successBlock = { data -> callback?.onGiftTaskSuccess(data) },
            catchBlock = { error -> callback?.onGiftTaskError(error) },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Binds an Alipay-style account name and real name to the user. Unlike the other methods, the
     * catch block logs the HTTP error through DevLogUtils before forwarding it, so failures are
     * recorded even when callback is null.
     */
    fun bindAliAccount(
        aliName: String?,
        realName: String?,
        activity: Activity,
        callback: ResultCallback<Any>?,
    ) {
        val body = GiftBindAliBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        body.user_ali_name = aliName
        body.user_real_name = realName
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = {
                ServiceProvider.createApiService().bindGiftAli(json, body).await()
            },
            successBlock = { data -> callback?.onSuccess(data) },
            catchBlock = { e ->
                DevLogUtils.logHttpError("", e)
                callback?.onError(e)
            },
            finallyBlock = { dismissLoading() },
        )
    }

    /**
     * Submits a transfer of money to a role. The method takes no callback. Its outcome is handed
     * to a new WithdrawSubmitSuccess or WithdrawRequestFailure instance, so the caller cannot
     * observe the result directly. The money value is sent as a string exactly as passed, with no
     * parsing here.
     */
    fun transferGift(roleId: String?, roleName: String?, money: String?, activity: Activity) {
        val body = GiftTransferBody()
        body.user_id = LoginManager.instance.currentUser.user_id
        body.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
        body.role_id = roleId
        body.role_name = roleName
        body.money = money
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", activity)

        requestData(
            tryBlock = { ServiceProvider.createApiService().transferGift(json, body).await() },
            successBlock = { WithdrawSubmitSuccess().onSuccess(it) },
            catchBlock = { WithdrawRequestFailure().onFailure(it) },
            finallyBlock = { dismissLoading() },
        )
    }

}
