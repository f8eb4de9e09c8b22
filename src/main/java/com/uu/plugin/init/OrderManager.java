/*
 * Creates orders, queries their status and requests Alipay or WeChat payment data from the server.
 * Every request follows the same sequence: fill a body from LoginManager's current user and the
 * arguments, build a query with StringUtils2.buildSignedQuery, encrypt it with CryptoUtils and
 * subscribe through RetrofitClient with a ResultSubscriber given a progress message. Three
 * instance flags guard createOrder, payByAlipay and payByWechat against overlapping calls on the
 * same instance; each is cleared in both the success and the failure callback. queryOrder has no
 * guard and takes the order number from PayManager's current order rather than from its arguments.
 */
package com.uu.plugin.init;

import com.uu.plugin.bean.PayParam;
import com.uu.plugin.bean.request.CreateOrderBody;
import com.uu.plugin.bean.request.OrderQueryBody;
import com.uu.plugin.bean.request.OrderQueryListener;
import com.uu.plugin.bean.request.PayBody;
import com.uu.plugin.dispatch.LoginManager;
import com.uu.plugin.dispatch.PayManager;
import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.entity.WxPayEntity;
import com.uu.plugin.http.RetrofitClient;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.http.model.ApiFactory;
import com.uu.plugin.http.model.ResultCallback;
import com.uu.plugin.http.model.ResultSubscriber;
import com.uu.plugin.init.listener.CreateOrderCallback;
import com.uu.plugin.init.listener.ErrorCodeCallback;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.CryptoUtils;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.StringUtils2;

public class OrderManager {
    /**
     * Set while createOrder's request is pending; a call made meanwhile returns at once without
     * ever calling its callback.
     */
    private boolean creatingOrder = false;
    /**
     * Separate from wxPaying, so one Alipay and one WeChat request can be pending together.
     */
    private boolean paying = false;
    private boolean wxPaying = false;

    public void createOrder(PayParam param, CreateOrderCallback callback) {
        if (creatingOrder) {
            return;
        }
        creatingOrder = true;
        CreateOrderBody body = new CreateOrderBody();
        body.uid = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.cp_order_id = param.getCp_order_id();
        body.product_id = param.getProduct_id();
        body.product_name = param.getProduct_name();
        // Converted by string concatenation, so price, count and amount are sent in Java's default
        // text form of their type, e.g. an int 6 becomes "6" and a double 6 becomes "6.0".
        body.product_price = param.getProduct_price() + "";
        body.product_count = param.getProduct_count() + "";
        body.amount = param.getAmount() + "";
        // param.getRoleInfo() is read four times without a null check, so a PayParam passed here
        // needs role info.
        body.server_id = param.getRoleInfo().getServer_id();
        body.server_name = param.getRoleInfo().getServer_name();
        body.role_id = param.getRoleInfo().getRole_id();
        body.role_name = param.getRoleInfo().getRole_name();
        body.device_type = "1";
        // device_no and unique_id are two different forms of the device identifier supplied by
        // DeviceUtils.
        body.device_no = DeviceUtils.getDeviceIdentifier(ContextProvider.getContext());
        body.unique_id = DeviceUtils.getEncodedDeviceIdentifier(ContextProvider.getContext());
        body.ext = param.getExt();
        body.app_user_id = LoginManager.getInstance().getUserInfo().getApp_user_id();
        String query = StringUtils2.buildSignedQuery(body);
        String sign = CryptoUtils.encrypt(query);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().createOrder(sign, body), new ResultSubscriber(new ResultCallback<CreateOrderEntity>() {
            @Override
            public void onSuccess(CreateOrderEntity data) {
                creatingOrder = false;
                if (data != null) {
                    // The caller's PayParam is attached to the returned entity; a null result
                    // skips this and is still passed to the callback.
                    data.setParam(param);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                creatingOrder = false;
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, ContextProvider.getContext(), true, "订单生成中..."));
    }

    /**
     * Queries the order currently held by PayManager; the listener gets true on any success and
     * false on any failure, with the payload and the error discarded.
     */
    public void queryOrder(String payType, OrderQueryListener listener) {
        OrderQueryBody body = new OrderQueryBody();
        body.pay_type = payType;
        body.order_no = PayManager.getInstance().getOrder().getOrder_no();
        String query = StringUtils2.buildSignedQuery(body);
        String sign = CryptoUtils.encrypt(query);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().queryOrder(sign, body), new ResultSubscriber(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null) {
                    listener.orderQueryResult(true);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                if (listener != null) {
                    listener.orderQueryResult(false);
                }
            }
        }, ContextProvider.getContext(), true, "支付结果查询中..."));
    }

    /**
     * Requests Alipay payment data for orderNo; the string result goes to onResult and errors to
     * onError, both tagged 1, while payByWechat tags its results 2.
     */
    public void payByAlipay(String orderNo, ErrorCodeCallback callback) {
        if (paying) {
            return;
        }
        paying = true;
        PayBody body = new PayBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        // PayBody names this field game_server_id, but it carries the game-server user id.
        body.game_server_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.order_no = orderNo;
        String query = StringUtils2.buildSignedQuery(body);
        String sign = CryptoUtils.encrypt(query);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().payByAlipay(sign, body), new ResultSubscriber(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                paying = false;
                if (callback != null) {
                    callback.onResult(data, 1);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                paying = false;
                if (callback != null) {
                    callback.onError(e, 1);
                }
            }
        }, ContextProvider.getContext(), true, "支付中..."));
    }

    public void payByWechat(String orderNo, ErrorCodeCallback callback) {
        if (wxPaying) {
            return;
        }
        wxPaying = true;
        PayBody body = new PayBody();
        body.user_id = LoginManager.getInstance().getUserInfo().getUser_id();
        body.game_server_id = LoginManager.getInstance().getUserInfo().getGame_server_user_id();
        body.order_no = orderNo;
        String query = StringUtils2.buildSignedQuery(body);
        String sign = CryptoUtils.encrypt(query);
        RetrofitClient.getInstance().subscribe(ApiFactory.getUserApi().payByWechat(sign, body), new ResultSubscriber(new ResultCallback<WxPayEntity>() {
            @Override
            public void onSuccess(WxPayEntity data) {
                wxPaying = false;
                // A successful response with no entity is turned into an ApiException with code
                // -2, so a missing entity reaches onError instead of onResult.
                if (data == null) {
                    if (callback != null) {
                        callback.onError(new ApiException(-2), 2);
                    }
                    return;
                }
                if (callback != null) {
                    // Only mweb_url is passed on; no other WxPayEntity field is read.
                    callback.onResult(data.getMweb_url(), 2);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                wxPaying = false;
                if (callback != null) {
                    callback.onError(e, 2);
                }
            }
        }, ContextProvider.getContext(), true, "支付中..."));
    }
}
