/*
 * Sends the payment requests: creating an order from a PayParam, starting payment of an order
 * through two endpoints, and asking whether an order was paid. Each call signs the JSON of its
 * body and runs through HttpClient with an HttpSubscriber on the application context. createOrder,
 * pay and wxPay each have their own flag that drops repeat calls while a request is outstanding.
 * The flag is cleared in both outcomes, before the callback runs. queryPayResult reads the order
 * number from PayManager, so that order must be in place first.
 */
package com.uu.plugin.login;

import com.uu.plugin.bean.PayParam;
import com.uu.plugin.bean.request.CreateOrderBody;
import com.uu.plugin.bean.request.OrderQueryBody;
import com.uu.plugin.bean.request.OrderQueryListener;
import com.uu.plugin.bean.request.PayBody;
import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.entity.WxPayEntity;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.flow.PayManager;
import com.uu.plugin.http.HttpClient;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.http.api.HttpSubscriber;
import com.uu.plugin.http.api.RequestBuilder;
import com.uu.plugin.http.api.ResponseCallback;
import com.uu.plugin.login.callback.CreateOrderCallback;
import com.uu.plugin.login.callback.ErrorMessageCallback;
import com.uu.plugin.utils.AppContext;
import com.uu.plugin.utils.DeviceUtils;
import com.uu.plugin.utils.JsonUtils;
import com.uu.plugin.utils.SignUtils;

public class PayService {

    /**
     * True from the start of createOrder until its response or error arrives.
     */
    private boolean orderRunning = false;

    /**
     * 创建订单
     */
    public void createOrder(final PayParam payParam, final CreateOrderCallback callback) {

        // A repeat call during that time returns silently without invoking its callback.
        if (orderRunning) return;
        orderRunning = true;
        CreateOrderBody body = new CreateOrderBody();
        // The user id goes into uid here, not user_id as in pay and wxPay.
        body.uid = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.cp_order_id = payParam.getCp_order_id();
        body.product_id = payParam.getProduct_id();
        body.product_name = payParam.getProduct_name();
        // Concatenating with an empty string turns each value into its String form; for example, a
        // count of 2 is sent as "2".
        body.product_price = "" + payParam.getProduct_price();
        body.product_count = "" + payParam.getProduct_count();
        body.amount = "" + payParam.getAmount();
        // getRoleInfo() is dereferenced four times, so the PayParam must carry role info.
        body.server_id = payParam.getRoleInfo().getServer_id();
        body.server_name = payParam.getRoleInfo().getServer_name();
        body.role_id = payParam.getRoleInfo().getRole_id();
        body.role_name = payParam.getRoleInfo().getRole_name();
        // Fixed device type "1", the same value reportLogin sends.
        body.device_type = "1";
        body.device_no = DeviceUtils.getDeviceNo(AppContext.getContext());
        body.unique_id = DeviceUtils.getUniqueId(AppContext.getContext());
        body.ext = payParam.getExt();
        body.app_user_id = LoginManager.getInstance().getUserInfoOrEmpty().getApp_user_id();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().createOrder(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<CreateOrderEntity>() {
                            @Override
                            public void onSuccess(CreateOrderEntity arg) {
                                // Cleared before the callback so that the callback can start
                                // another order.
                                orderRunning = false;
                                if (arg != null) {
                                    // Attaches the PayParam the order was made from, so the
                                    // receiver of the entity has both the server's order data and
                                    // the original request.
                                    arg.setParam(payParam);
                                }
                                if (callback != null) {
                                    callback.onOrderCreated(arg);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                orderRunning = false;
                                if (callback != null) {
                                    callback.onOrderError(e);
                                }
                            }
                        },
                        AppContext.getContext(), true, "订单生成中..."
                )
        );
    }

    /**
     * pay_type is sent as given. Success becomes true and any error, whatever its code, becomes
     * false. There is no running flag, so overlapping queries are all sent.
     */
    public void queryPayResult(String pay_type, final OrderQueryListener listener) {
        OrderQueryBody body = new OrderQueryBody();
        body.pay_type = pay_type;
        // Needs PayManager to hold the current order; that order's number is the one queried.
        body.order_no = PayManager.getInstance().getOrder().getOrder_no();
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().orderQuery(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object arg) {
                                if (listener != null) {
                                    listener.orderQueryResult(true);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                if (listener != null) {
                                    listener.orderQueryResult(false);
                                }
                            }
                        },
                        AppContext.getContext(), true, "支付结果查询中..."
                )
        );
    }

    /**
     * Guards pay only and is separate from wxPayRunning, so one pay and one wxPay request can be
     * outstanding at the same time.
     */
    private boolean payRunning = false;

    /**
     * 发起订单
     */
    public void pay(String order_no, final ErrorMessageCallback callback) {

        if (payRunning) return;
        payRunning = true;
        PayBody body = new PayBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        // PayBody takes the game-server user id in a field named game_server_id.
        body.game_server_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.order_no = order_no;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().pay(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String arg) {
                                payRunning = false;
                                if (callback != null) {
                                    // The second argument tells the callback which path answered:
                                    // 1 here for pay, 2 from wxPay.
                                    callback.showMessage(arg, 1);
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                payRunning = false;
                                if (callback != null) {
                                    callback.onErrorWithCode(e, 1);
                                }
                            }
                        },
                        AppContext.getContext(), true, "支付中..."
                )
        );
    }

    //微信支付
    private boolean wxPayRunning = false;

    /**
     * 发起订单
     */
    public void wxPay(String order_no, final ErrorMessageCallback callback) {
        // Same single-flight guard as pay, using its own flag.
        if (wxPayRunning) return;
        wxPayRunning = true;
        PayBody body = new PayBody();
        body.user_id = LoginManager.getInstance().getUserInfoOrEmpty().getUser_id();
        body.game_server_id = LoginManager.getInstance().getUserInfoOrEmpty().getGame_server_user_id();
        body.order_no = order_no;
        String content = JsonUtils.toJson(body);
        String sign = SignUtils.sign(content);
        HttpClient.getInstance().execute(
                RequestBuilder.getInstance().wxPay(sign, body),
                new HttpSubscriber(
                        new ResponseCallback<WxPayEntity>() {
                            @Override
                            public void onSuccess(WxPayEntity arg) {
                                wxPayRunning = false;
                                // A null entity becomes an ApiError with code -2, so the callback
                                // always gets either the mweb URL or an error, both tagged 2.
                                if (arg != null) {
                                    if (callback != null) {
                                        callback.showMessage(arg.getMweb_url(), 2);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onErrorWithCode(new ApiError(-2), 2);
                                    }
                                }
                            }

                            @Override
                            public void onError(ApiError e) {
                                wxPayRunning = false;
                                if (callback != null) {
                                    callback.onErrorWithCode(e, 2);
                                }
                            }
                        },
                        AppContext.getContext(), true, "支付中..."
                )
        );
    }

}
