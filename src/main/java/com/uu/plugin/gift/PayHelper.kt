/*
 * Builds signed request bodies for creating an order, paying it through two channels and querying
 * it, sends each through requestData on an API service, and reports the outcome to a
 * caller-supplied callback or listener. Each request body is filled from LoginManager's current
 * user and the call's arguments, and the MD5 of its signed-parameter text is sent alongside it. A
 * loading indicator is shown before each request and dismissed in its finally block. One flag per
 * guarded operation drops repeat calls while a request is pending; queryOrder has no such flag.
 */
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
import com.uu.plugin.utils.DeviceUtils
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.TextFormatter

class PayHelper : BaseHttpPresenter() {
    /**
     * Set before the request is sent and cleared in both the success and catch blocks, so a second
     * createOrder made while one is pending returns without invoking any callback.
     */
    private var createOrderInProgress = false
    private var payInProgress = false
    private var wxPayInProgress = false

    fun createOrder(bean: PayParam, callback: CreateOrderCallback?) {
        if (createOrderInProgress) return
        createOrderInProgress = true

        // The role fields stay null when bean.roleInfo is null, while the user ids are read from
        // LoginManager's current user at call time.
        val body = CreateOrderBody().apply {
            this.uid = LoginManager.instance.currentUser.user_id
            this.game_server_user_id = LoginManager.instance.currentUser.game_server_user_id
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
            this.device_no = DeviceUtils.getDeviceIdentifier(AppContextProvider.getContext())
            this.unique_id = DeviceUtils.getEncodedDeviceIdentifier(AppContextProvider.getContext())
            this.ext = bean.ext
            this.app_user_id = LoginManager.instance.currentUser.app_user_id
        }

        // The hash is computed only after the body is fully filled in, so it covers every field
        // set above.
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        // The cast requires AppContextProvider's context to be an Activity; any other context
        // makes it throw ClassCastException.
        showLoading("", AppContextProvider.getContext() as Activity)
        // On success the original PayParam is attached to the returned entity before
        // onCreateOrderSuccess, so the caller receives the order together with the parameters that
        // produced it; a null result is passed on as null.
        requestData(
            tryBlock = {
                ServiceProvider.createApiService()
                    .createOrder(json, body)
                    .await()
            },
            successBlock = {
                createOrderInProgress = false
                it?.param = bean
                callback?.onCreateOrderSuccess(it)
            },
            catchBlock = {
                createOrderInProgress = false
                callback?.onCreateOrderError(it)
            },
            finallyBlock = {
                dismissLoading()
            }
        )
    }

    /**
     * Requests payment data for an existing order from the aliAppPay endpoint and hands the whole
     * result, the order number and the pay type to the callback.
     */
    fun pay(orderNo: String?, callback: ErrorReportCallback?) {
        if (payInProgress) return
        payInProgress = true

        // Unlike createOrder, the game-server user id is sent here under the field name
        // game_server_id.
        val body = PayBody().apply {
            this.user_id = LoginManager.instance.currentUser.user_id
            this.game_server_id = LoginManager.instance.currentUser.game_server_user_id
            this.order_no = orderNo
        }
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))

        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            tryBlock = {
                ServiceProvider.createApiService()
                    .aliAppPay(json, body)
                    .await()
            },
            // pay type 1 is reported for this channel
            successBlock = {
                payInProgress = false
                callback?.onSuccess(it, orderNo, 1)
            },
            catchBlock = {
                payInProgress = false
                callback?.onError(it, 1)
            },
            finallyBlock = {
                dismissLoading()
            }
        )
    }

    /**
     * Reports only whether the lookup request succeeded, as true or false together with the same
     * orderNo; overlapping calls each send their own request.
     */
    fun queryOrder(payType: String?, orderNo: String, listener: OrderQueryListener?) {
        val body = OrderQueryBody().apply {
            this.pay_type = payType
            this.order_no = orderNo
        }
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))
        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            tryBlock = {
                ServiceProvider.createApiService()
                    .queryOrder(json, body)
                    .await()
            },
            successBlock = {
                listener?.orderQueryResult(true, orderNo)
            },
            catchBlock = {
                listener?.orderQueryResult(false, orderNo)
            },
            finallyBlock = {
                dismissLoading()
            }
        )
    }

    /**
     * Follows the same flow as pay but uses the wxPay endpoint and passes only the result's
     * mweb_url to onSuccess.
     */
    fun wxPay(orderNo: String?, callback: ErrorReportCallback?) {
        // This flag is separate from payInProgress, so a wxPay request can run while a pay request
        // is still pending.
        if (wxPayInProgress) return
        wxPayInProgress = true

        val body = PayBody().apply {
            this.user_id = LoginManager.instance.currentUser.user_id
            this.game_server_id = LoginManager.instance.currentUser.game_server_user_id
            this.order_no = orderNo
        }
        val json = Md5Utils.encode(TextFormatter.toSignedParams(body))

        showLoading("", AppContextProvider.getContext() as Activity)
        requestData(
            tryBlock = {
                ServiceProvider.createApiService()
                    .wxPay(json, body)
                    .await()
            },
            // pay type 2 is reported for this channel; an empty result is reported as error -2
            successBlock = {
                wxPayInProgress = false
                if (it == null) callback?.onError(HttpException(-2), 2)
                else callback?.onSuccess(it.mweb_url, orderNo, 2)
            },
            catchBlock = {
                wxPayInProgress = false
                callback?.onError(it, 2)
            },
            finallyBlock = {
               dismissLoading()
            }
        )
    }
}
