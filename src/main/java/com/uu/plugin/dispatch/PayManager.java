/*
 * Runs a payment from the host's JSON. startPayFromJson parses it into pay parameters, and
 * startPay checks them along with login and identity before OrderManager creates an order and
 * answers through onSuccess or onFailure. A created order is reported to the host on a new thread
 * with code 2006, and its pay_type list sets the ali and wx flags; the pay dialog opens only if
 * one of them is set. Failures go to the host as code 2008 with an optional message. payParam,
 * order and report are shared state that is reset at the start of each attempt.
 */
package com.uu.plugin.dispatch;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.bean.PayParam;
import com.uu.plugin.bean.ReportPayBean;
import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.init.OrderManager;
import com.uu.plugin.init.listener.CreateOrderCallback;
import com.uu.plugin.init.listener.ErrorCodeCallback;
import com.uu.plugin.utils.Logger;
import com.uu.plugin.utils.MiscUtils;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.ToastUtils;

public class PayManager implements CreateOrderCallback, ErrorCodeCallback {

    private static PayManager instance;
    private OrderManager orderManager;
    private PayParam payParam;

    private PayManager() {
        orderManager = new OrderManager();
    }

    /**
     * Set only after onSuccess accepts a response; buildReportBean copies its order number when
     * present.
     */
    private CreateOrderEntity order;
    /**
     * Built lazily from payParam and reused by the order and channel reports until the next
     * attempt clears it.
     */
    private ReportPayBean report;

    //DCL
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null)
                    instance = new PayManager();
            }
        }
        return instance;
    }

    /**
     * Builds the report if it is missing and sends it as JSON with code 2006; onSuccess runs this
     * on a background thread.
     */
    private void reportPayOrder() {
        if (report == null) {
            buildReportBean();
        }
        Gson gson = new Gson();
        String json = gson.toJson(report);
        //发送支付单号
        MessageDispatcher.getInstance().sendWithData(2006, json);

    }

    /**
     * Requires payParam and its role info to be non-null, which startPay ensures before any order
     * exists. The SDK order number is included only if order was already set when the report was
     * first built.
     */
    private void buildReportBean() {
        report = new ReportPayBean();
        report.setProduct_id(payParam.getProduct_id());
        report.setProduct_name(payParam.getProduct_name());
        report.setProduct_count(payParam.getProduct_count());
        report.setProduct_price(payParam.getProduct_price());
        report.setAmount(payParam.getAmount());
        report.setExt(payParam.getExt());
        report.setOrder(payParam.getCp_order_id());
        if (order != null) {
            report.setSdk_order(order.getOrder_no());
        }
        report.setServer_id(payParam.getRoleInfo().getServer_id());
        report.setServer_name(payParam.getRoleInfo().getServer_name());
        report.setRole_id(payParam.getRoleInfo().getRole_id());
        report.setRole_name(payParam.getRoleInfo().getRole_name());
        report.setRole_level(payParam.getRoleInfo().getRole_level());
    }

    /**
     * Records the channel on the shared report and sends it with code 2007; the channel stays on
     * the report for later sends.
     */
    public void reportChannel(int channel) {
        if (report == null) {
            buildReportBean();
        }
        report.setPayChannel(channel);
        Gson gson = new Gson();
        String json = gson.toJson(report);

        //发送支付类型
        MessageDispatcher.getInstance().sendWithData(2007, json);

    }

    @Override
    public void onSuccess(CreateOrderEntity data) {
        if (data == null || TextUtils.isEmpty(data.getOrder_no())) {
            ToastUtils.show("支付订单生成错误，请重新支付！");
            return;
        }
        if (data.getPay_type() == null) {
            reportPayFailure("");
            return;
        }
        Logger.logDebug("", "订单创建成功");
        // order is assigned before the report thread starts, so the report carries its number.
        order = data;

        new Thread(new Runnable() {
            @Override
            public void run() {
                reportPayOrder();
            }
        }).start();
        // Type 1 sets ali and 3 sets wx, while other values are ignored. For example, [1, 3] sets
        // both, and [2] sets neither and fails below.
        for (int pay_type : data.getPay_type()) {
            if (pay_type == 1) {
                order.setAli(true);
            } else if (pay_type == 3) {
                order.setWx(true);
            }
        }

        if (!order.isAli() && !order.isWx()) {
            reportPayFailure("");
            return;
        }
        DialogManager.getInstance().showPayDialog();
    }

    @Override
    public void onFailure(ApiException e) {
        getInstance().reportPayFailure("支付订单生成错误，请重新支付");
        Logger.logError("", "" + e.getCode() + "" + e.getErrorMessage());
        PluginLogger.logError(""+e.getCode()+""+e.getDisplayMessage());
    }

    @Override
    public void onError(ApiException e, int code) {
        getInstance().reportPayFailure("");
    }

    public void reportPayFailure(String message) {

        MessageDispatcher.getInstance().sendWithData(2008, message);
    }

    @Override
    public void onResult(String result, int pay_type) {
        if (TextUtils.isEmpty(result)) {
            PluginLogger.logDebug("支付渠道结果值为空");
            getInstance().reportPayFailure("");
            return;
        }
        if (pay_type == 1 || pay_type == 2) {
            DialogManager.getInstance().openAliPay(result, pay_type);
        } else {
            getInstance().reportPayFailure("");

        }
    }


    /**
     * Checks run in order and stop at the first failure: params present, order id non-empty,
     * amount above zero, role info present, logged in, then isMinor true. The not-logged-in case
     * also opens login dialog 10003. The isMinor-false case opens real-name dialog 10004 and sends
     * nothing to the host.
     */
    public void startPay() {
        if (payParam == null) {
            //上报支付失败
            reportPayFailure("支付失败，参数不能为空");
            return;
        }

        if (TextUtils.isEmpty(payParam.getCp_order_id())) {
            reportPayFailure("");
            return;
        }
        if (payParam.getAmount() <= 0) {
            reportPayFailure("支付失败，支付金额必须大于0");
            return;
        }
        if (payParam.getRoleInfo() == null) {
            reportPayFailure("支付失败，角色信息不能为空");
            return;
        }

        if (!LoginManager.getInstance().isLoggedIn()){
            ToastUtils.show("您的登录已过期，请重新登录！");
            DialogManager.getInstance().showLoginDialog(10003);
            reportPayFailure("");
            return;
        }
        //判断用户是否满足支付条件
        if (!AntiAddictionManager.getInstance().isMinor()) {
            ToastUtils.show("");
            DialogManager.getInstance().openRealName(10004);
            return;
        }
        //发起支付
        orderManager.createOrder(payParam, this);

    }

    /**
     * Quick repeats are dropped silently, before any failure is reported.
     */
    public void startPayFromJson(String data) {
        //禁止过快重复下单
        if (MiscUtils.isFastClick()) {
            return;
        }

        if (TextUtils.isEmpty(data)) {
            //上报支付失败
            reportPayFailure("支付失败，参数不能为空");
            return;
        }

        String preCreateOrderParam = data;
        Gson gson = new Gson();
        // Malformed JSON leaves no pay parameters, which startPay reports as a failure.
        try {
            payParam = gson.fromJson(preCreateOrderParam,
                    new TypeToken<PayParam>() {
                    }.getType());
        } catch (RuntimeException e) {
            payParam = null;
        }

        //重置下单参数
        report = null;
        order = null;
        startPay();
    }

    public CreateOrderEntity getOrder() {
        return order;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }
}
