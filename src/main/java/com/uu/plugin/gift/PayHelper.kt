package com.uu.plugin.gift

import android.app.Activity
import com.uu.plugin.base.BaseHttpPresenter
import com.uu.plugin.bean.PayParam
import com.uu.plugin.bean.request.CreateOrderBody
import com.uu.plugin.bean.request.OrderQueryBody
import com.uu.plugin.bean.request.OrderQueryListener
import com.uu.plugin.bean.request.PayBody
import com.uu.plugin.entity.CreateOrderEntity
import com.uu.plugin.entity.WxPayEntity
import com.uu.plugin.account.callback.CreateOrderCallback
import com.uu.plugin.account.callback.ErrorReportCallback
import com.uu.plugin.http.api.ServiceProvider
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.manager.LoginManager
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.DeviceInfo
import com.uu.plugin.utils.JsonUtils
import com.uu.plugin.utils.TextFormatter

class PayHelper : BaseHttpPresenter() {
    private var createOrderInProgress = false
    private var payInProgress = false
    private var wxPayInProgress = false

    fun createOrder(bean: PayParam, callback: CreateOrderCallback?) {
        if (createOrderInProgress) return
        createOrderInProgress = true

        val body = CreateOrderBody().apply {
            this.uid = LoginManager.getService().getOrCreateUserInfo().user_id
            this.game_server_user_id = LoginManager.getService().getOrCreateUserInfo().game_server_user_id
            this.cp_order_id = bean.cp_order_id
            this.product_id = bean.product_id
            this.product_name = bean.product_name
            this.product_price = bean.product_price.toString() + ""
            this.product_count = bean.product_count.toString() + ""
            this.amount = bean.amount.toString() + ""
            this.server_id = bean.roleInfo?.server_id
            this.server_name = bean.roleInfo?.server_name
            this.role_id = bean.roleInfo?.role_id
            this.role_name = bean.roleInfo?.role_name
            this.device_type = "1"
            this.device_no = DeviceInfo.getDeviceNo(AppContextProvider.getContext())
            this.unique_id = DeviceInfo.getUniqueId(AppContextProvider.getContext())
            this.ext = bean.ext
            this.app_user_id = LoginManager.getService().getOrCreateUserInfo().app_user_id
        }

        val json = JsonUtils.toJson(TextFormatter.Instance.format(body))
        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            sendRequest = {
                ServiceProvider.createApiService()
                    .createOrder(json, body)
                    .await()
            },
            onSuccess = {
                createOrderInProgress = false
                it?.param = bean
                callback?.onCreateOrderSuccess(it)
            },
            onError = {
                createOrderInProgress = false
                callback?.onCreateOrderError(it)
            },
            onFinish = {
                hideLoading()
            }
        )
    }

    fun pay(orderNo: String?, callback: ErrorReportCallback?) {
        if (payInProgress) return
        payInProgress = true

        val body = PayBody().apply {
            this.user_id = LoginManager.getService().getOrCreateUserInfo().user_id
            this.game_server_id = LoginManager.getService().getOrCreateUserInfo().game_server_user_id
            this.order_no = orderNo
        }
        val json = JsonUtils.toJson(TextFormatter.Instance.format(body))

        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            sendRequest = {
                ServiceProvider.createApiService()
                    .pay(json, body)
                    .await()
            },
            // pay type 1 is reported for this channel
            onSuccess = {
                payInProgress = false
                callback?.onFailure(it, orderNo, 1)
            },
            onError = {
                payInProgress = false
                callback?.onError(it, 1)
            },
            onFinish = {
                hideLoading()
            }
        )
    }

    fun queryOrder(payType: String?, orderNo: String, listener: OrderQueryListener?) {
        val body = OrderQueryBody().apply {
            this.pay_type = payType
            this.order_no = orderNo
        }
        val json = JsonUtils.toJson(TextFormatter.Instance.format(body))
        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            sendRequest = {
                ServiceProvider.createApiService()
                    .queryOrder(json, body)
                    .await()
            },
            onSuccess = {
                listener?.orderQueryResult(true, orderNo)
            },
            onError = {
                listener?.orderQueryResult(false, orderNo)
            },
            onFinish = {
                hideLoading()
            }
        )
    }

    fun wxPay(orderNo: String?, callback: ErrorReportCallback?) {
        if (wxPayInProgress) return
        wxPayInProgress = true

        val body = PayBody().apply {
            this.user_id = LoginManager.getService().getOrCreateUserInfo().user_id
            this.game_server_id = LoginManager.getService().getOrCreateUserInfo().game_server_user_id
            this.order_no = orderNo
        }
        val json = JsonUtils.toJson(TextFormatter.Instance.format(body))

        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            sendRequest = {
                ServiceProvider.createApiService()
                    .wxPay(json, body)
                    .await()
            },
            // pay type 2 is reported for this channel; an empty result is reported as error -2
            onSuccess = {
                wxPayInProgress = false
                if (it == null) callback?.onError(HttpException(-2), 2)
                else callback?.onFailure(it.mweb_url, orderNo, 2)
            },
            onError = {
                wxPayInProgress = false
                callback?.onError(it, 2)
            },
            onFinish = {
               hideLoading()
            }
        )
    }
}
