/*
 * Validates a payment request, creates the order and reports its progress to the host.
 * setPayParams parses the JSON, resets the order state of any earlier request and calls startPay.
 * startPay checks the parameters, the login and the identity check, then asks PayService to create
 * the order with this object as callback. onOrderCreated stores the order, reports it as message
 * 2006 on a background thread and opens the pay dialog if Alipay or WeChat is offered. The chosen
 * channel goes out as 2007, and every failure is sent as 2008. payParam, reportBean and
 * createOrder are shared between these steps.
 */
package com.uu.plugin.flow;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.bean.PayParam;
import com.uu.plugin.bean.ReportPayBean;
import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.http.api.ApiError;
import com.uu.plugin.login.PayService;
import com.uu.plugin.login.callback.CreateOrderCallback;
import com.uu.plugin.login.callback.ErrorMessageCallback;
import com.uu.plugin.utils.ClickThrottle;
import com.uu.plugin.utils.DebugLogger;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.ToastHelper;

public class PayManager implements CreateOrderCallback, ErrorMessageCallback {
    private static PayManager instance;
    private PayParam payParam;
    private ReportPayBean reportBean;
    private PayService payHelper = new PayService();
    private CreateOrderEntity createOrder;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the report bean only if setPayChannel has not built it already.
     */
    private void reportPayment() {
        if (reportBean == null) {
            fillReportBean();
        }
        String json = new Gson().toJson(reportBean);
        MessageDispatcher.getInstance().sendMessageWithText(2006, json);
    }

    /**
     * Requires payParam and its role info to be non-null, which startPay checks before any order
     * exists. The SDK order number is filled in only if an order was already created.
     */
    private void fillReportBean() {
        reportBean = new ReportPayBean();
        reportBean.setProduct_id(payParam.getProduct_id());
        reportBean.setProduct_name(payParam.getProduct_name());
        reportBean.setProduct_count(payParam.getProduct_count());
        reportBean.setProduct_price(payParam.getProduct_price());
        reportBean.setAmount(payParam.getAmount());
        reportBean.setExt(payParam.getExt());
        reportBean.setOrder(payParam.getCp_order_id());
        if (createOrder != null) {
            reportBean.setSdk_order(createOrder.getOrder_no());
        }
        reportBean.setServer_id(payParam.getRoleInfo().getServer_id());
        reportBean.setServer_name(payParam.getRoleInfo().getServer_name());
        reportBean.setRole_id(payParam.getRoleInfo().getRole_id());
        reportBean.setRole_name(payParam.getRoleInfo().getRole_name());
        reportBean.setRole_level(payParam.getRoleInfo().getRole_level());
    }

    /**
     * Builds the report lazily, so calling this before an order exists reports it without an
     * sdk_order.
     */
    public void setPayChannel(int payChannel) {
        if (reportBean == null) {
            fillReportBean();
        }
        reportBean.setPayChannel(payChannel);
        String json = new Gson().toJson(reportBean);
        MessageDispatcher.getInstance().sendMessageWithText(2007, json);
    }

    @Override
    public void onOrderCreated(CreateOrderEntity createOrderEntity) {
        // An order counts only with a non-empty order number. A null pay-type list is sent to the
        // host as a pay error.
        if (createOrderEntity != null && !TextUtils.isEmpty(createOrderEntity.getOrder_no())) {
            if (createOrderEntity.getPay_type() == null) {
                sendPayError("");
                return;
            }
            DebugLogger.debug("", "订单创建成功");
            createOrder = createOrderEntity;
            // Runs on its own thread, so the pay dialog is not delayed by building and sending the
            // report.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportPayment();
                }
            }).start();
            // Pay type 1 is Alipay, 3 is WeChat
            for (int type : createOrderEntity.getPay_type()) {
                if (type == 1) {
                    createOrder.setAli(true);
                } else if (type == 3) {
                    createOrder.setWx(true);
                }
            }
            if (!createOrder.isAli() && !createOrder.isWx()) {
                sendPayError("");
                return;
            }
            DialogManager.getInstance().showPayDialog();
        } else {
            ToastHelper.show("支付订单生成错误，请重新支付！");
        }
    }

    @Override
    public void onOrderError(ApiError error) {
        PayManager.getInstance().sendPayError("支付订单生成错误，请重新支付");
        DebugLogger.error("", "" + error.getErrorCode() + "" + error.getErrorMessage());
        // The report carries the error detail, while the log line carries the message.
        ErrorReporter.reportError("" + error.getErrorCode() + "" + error.getErrorDetail());
    }

    @Override
    public void onErrorWithCode(ApiError error, int code) {
        PayManager.getInstance().sendPayError("");
    }

    public void sendPayError(String msg) {
        MessageDispatcher.getInstance().sendMessageWithText(2008, msg);
    }

    @Override
    public void showMessage(String messgae, int payType) {
        if (TextUtils.isEmpty(messgae)) {
            ErrorReporter.reportMessage("支付渠道结果值为空");
            PayManager.getInstance().sendPayError("");
            return;
        }
        if (payType == 1 || payType == 2) {
            DialogManager.getInstance().launchAliPay(messgae, payType);
        } else {
            PayManager.getInstance().sendPayError("");
        }
    }

    /**
     * Checks run in order, and the first failure stops the rest. A logged-out user also gets the
     * login dialog with code 10003. A missing identity opens the real-name dialog with code 10004,
     * without a 2008 message.
     */
    public void startPay() {
        if (payParam == null) {
            sendPayError("支付失败，参数不能为空");
            return;
        }
        if (TextUtils.isEmpty(payParam.getCp_order_id())) {
            sendPayError("");
            return;
        }
        if (payParam.getAmount() <= 0) {
            sendPayError("支付失败，支付金额必须大于0");
            return;
        }
        if (payParam.getRoleInfo() == null) {
            sendPayError("支付失败，角色信息不能为空");
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastHelper.show("您的登录已过期，请重新登录！");
            DialogManager.getInstance().showLoginDialog(10003);
            sendPayError("");
            return;
        }
        if (!IdentityCheckManager.getInstance().hasValidIdentity()) {
            ToastHelper.show("");
            DialogManager.getInstance().launchRealName(10004);
            return;
        }
        payHelper.createOrder(payParam, this);
    }

    /**
     * Repeated taps inside the throttle window are ignored without any message.
     */
    public void setPayParams(String json) {
        if (ClickThrottle.isThrottled()) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            sendPayError("支付失败，参数不能为空");
            return;
        }
        payParam = new Gson().fromJson(json, new TypeToken<PayParam>() {}.getType());
        // Cleared so the report and order of an earlier payment cannot leak into this one.
        reportBean = null;
        createOrder = null;
        startPay();
    }

    public CreateOrderEntity getOrder() {
        return createOrder;
    }

    public PayService getPayHelper() {
        return payHelper;
    }
}
