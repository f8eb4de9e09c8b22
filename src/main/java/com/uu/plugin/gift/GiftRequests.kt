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
import com.uu.plugin.utils.JsonUtils
import com.uu.plugin.utils.LogUtils
import com.uu.plugin.utils.TextFormatter

class GiftRequests : BaseHttpPresenter() {

    fun queryPacks(activity: Activity, callback: GameGiftListCallback?) {
        val body = PackListBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = { ServiceProvider.createApiService().getPackList(json, body).await() },
            success = { callback?.onGiftPacksSuccess(it) },
            failure = { callback?.onGiftPacksFailure(it) },
            finally = { dismissLoading() },
        )
    }

    fun queryRecords(activity: Activity, callback: ResultCallback<List<GameGiftRecordEntity>>?) {
        val body = PackListBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = {
                ServiceProvider.createApiService().getReceiveRecords(json, body).await()
            },
            success = { records -> callback?.getRequestsOf(records) },
            failure = { error -> callback?.getRequestsOf(error) },
            finally = { dismissLoading() },
        )
    }

    fun queryActiveList(callback: ActiveListCallback?) {
        val json = JsonUtils.toJson(TextFormatter.format(null))

        requestData(
            request = {
                ServiceProvider.createApiService().getActiveList(json).await()
            },
            success = { hdList -> callback?.onSuccess(hdList) },
            failure = { error -> callback?.onFail(error) },
            finally = {},
        )
    }

    fun queryGiftInfo(callback: GiftRoleInfoCallback?) {
        val body = GiftBaseBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        requestData(
            request = {
                ServiceProvider.createApiService().getGiftRole(json, body).await()
            },
            success = { info -> callback?.onGiftRoleInfoSuccess(info) },
            failure = { error -> callback?.onGiftRoleInfoFailure(error) },
            finally = {},
        )
    }

    fun queryBindRole(callback: ResultCallback<GiftBindRoleEntity>?, activity: Activity) {
        val body = GiftBaseBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = { ServiceProvider.createApiService().bindRole(json, body).await() },
            success = { info -> callback?.getRequestsOf(info) },
            failure = { error -> callback?.getRequestsOf(error) },
            finally = { dismissLoading() },
        )
    }

    fun exchangeGift(
        pack_id: String,
        activity: Activity,
        callback: ResultCallback<GameGiftExchangeEntity>?,
    ) {
        val body = GameGiftExchangeBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.pack_id = pack_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = {
                ServiceProvider.createApiService().getExchange(json, body).await()
            },
            success = { entity -> callback?.getRequestsOf(entity) },
            failure = { error -> callback?.getRequestsOf(error) },
            finally = { dismissLoading() },
        )
    }

    fun queryGiftList(roleId: String?, callback: GiftListCallback?) {
        val body = GiftListBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        body.role_id = roleId
        val json = JsonUtils.toJson(TextFormatter.format(body))

        requestData(
            request = { ServiceProvider.createApiService().getTaskList(json, body).await() },
            success = { data -> callback?.onGiftTaskSuccess(data) },
            failure = { error -> callback?.onGiftTaskFailure(error) },
            finally = {},
        )
    }

    fun receivePower(
        activityId: String,
        cdnUrl: String,
        activity: Activity,
        callback: PowerCallback?,
    ) {
        val body = GetPowerBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.activity_id = activityId
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = { ServiceProvider.createApiService().getPower(json, body).await() },
            success = { resp -> callback?.onPowerSuccess(resp, cdnUrl) },
            failure = { error -> callback?.onPowerFailure(error) },
            finally = { dismissLoading() },
        )
    }

    fun completeTask(
        roleId: String?,
        taskId: String?,
        activity: Activity,
        callback: GiftTaskCallback?,
    ) {
        val body = GiftTaskBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        body.role_id = roleId
        body.task_id = taskId

        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = { ServiceProvider.createApiService().submitTask(json, body).await() },
            success = { data -> callback?.onGiftSubmitTaskSuccess(data) },
            failure = { error -> callback?.onGiftSubmitTaskFailure(error) },
            finally = { dismissLoading() },
        )
    }

    fun bindAliAccount(
        aliName: String?,
        realName: String?,
        activity: Activity,
        callback: ResultCallback<Any>?,
    ) {
        val body = GiftBindAliBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        body.user_ali_name = aliName
        body.user_real_name = realName
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = {
                ServiceProvider.createApiService().bindAliAccount(json, body).await()
            },
            success = { data -> callback?.getRequestsOf(data) },
            failure = { e ->
                LogUtils.log("", e)
                callback?.getRequestsOf(e)
            },
            finally = { dismissLoading() },
        )
    }

    fun transferGift(roleId: String?, roleName: String?, money: String?, activity: Activity) {
        val body = GiftTransferBody()
        body.user_id = LoginManager.getInstance().getUserInfo().user_id
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().game_server_user_id
        body.role_id = roleId
        body.role_name = roleName
        body.money = money
        val json = JsonUtils.toJson(TextFormatter.format(body))
        showLoading("", activity)

        requestData(
            request = { ServiceProvider.createApiService().transferGift(json, body).await() },
            success = { },
            failure = { },
            finally = { dismissLoading() },
        )
    }

}
