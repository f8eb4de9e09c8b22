/*
 * Handles order creation, the two pay requests and the order query against the shared State.
 * createOrder stores an Order under a generated number, and aliPay and wxPay go through payable,
 * which checks owner, app, paid flag and allowed channel. query answers for paid orders only.
 */
package com.uu.stub.server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and the payment channels. This is a billing service that takes no money: an order is
 * stored from the request and stays unpaid; only a test's StubServer.markPaid makes it paid, and
 * pay/orderQuery answers 200 only then. pay_type: 1 Alipay, 3 WeChat (the app's "pay_type" flag).
 */
final class Billing {
    private final State s;

    Billing(State state) { this.s = state; }

    /** order/createOrderAnd: cp_order_id, product_name and an amount above 0 are required. */
    Object createOrder(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        c.need("cp_order_id", "缺少游戏订单号cp_order_id");
        c.need("product_name", "缺少商品名称product_name");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.need("amount", "缺少支付金额amount"));
        } catch (NumberFormatException e) {
            throw new Fail(1001, "支付金额不正确");
        }
        if (amount.signum() <= 0) throw new Fail(1001, "支付金额必须大于0");
        List<Integer> channels = channels(app);
        if (channels.isEmpty()) throw new Fail(2005, "暂无可用的支付方式");

        State.Order o = new State.Order();
        for (String key : new String[] {"cp_order_id", "product_id", "product_name", "product_price", "product_count",
                "amount", "server_id", "server_name", "role_id", "role_name", "ext", "uid", "app_user_id",
                "game_server_user_id", "device_type", "device_no", "unique_id"}) {
            o.fields.put(key, c.get(key));
        }
        o.orderNo = "UU" + s.timeText().replaceAll("\\D", "") + String.format("%04d", s.nextSequence() % 10000);
        o.appId = app.id;
        o.userId = u.id;
        o.amount = amount;
        o.fields.put("created", s.timeText());
        s.orders.put(o.orderNo, o);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", o.orderNo);
        m.put("pay_type", channels);
        return m;
    }

    /** pay/aliAppPay: the order string handed to Alipay's PayTask.payV2 (data is a JSON string). */
    Object aliPay(Call c) {
        State.Order o = payable(c, 1);
        o.channel = "1";
        // The string carries no sign or sign_type, and out_trade_no, total_amount and subject sit
        // as top-level parameters; Alipay's own order strings are signed and keep these inside
        // biz_content.
        return "app_id=" + o.appId
                + "&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                + "&out_trade_no=" + o.orderNo
                + "&total_amount=" + State.money(o.amount)
                + "&subject=" + URLEncoder.encode(o.fields.get("product_name"), StandardCharsets.UTF_8)
                + "&timestamp=" + URLEncoder.encode(s.timeText(), StandardCharsets.UTF_8);
    }

    /** pay/Wxpay: mweb_url, the WeChat H5 page of the order, served by this server. */
    Object wxPay(Call c) {
        State.Order o = payable(c, 3);
        o.channel = "3";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mweb_url", s.baseUrl + "static/wxpay.html?order_no=" + o.orderNo);
        return m;
    }

    /** pay/orderQuery: 200 only for a paid order; 2002 while it is unpaid. */
    Object query(Call c) {
        State.User u = s.me(c);
        State.Order o = s.orders.get(c.need("order_no", "缺少订单号"));
        if (o == null || !o.userId.equals(u.id)) throw new Fail(2001, "订单不存在");
        if (!o.paid) throw new Fail(2002, "订单未支付");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", o.orderNo);
        m.put("cp_order_id", o.fields.get("cp_order_id"));
        m.put("amount", State.money(o.amount));
        m.put("pay_type", c.get("pay_type").isEmpty() ? o.channel : c.get("pay_type"));
        m.put("pay_time", o.paidAt);
        return m;
    }

    /** The caller's own unpaid order, on a channel the app allows. */
    private State.Order payable(Call c, int channel) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        State.Order o = s.orders.get(c.need("order_no", "缺少订单号"));
        if (o == null || !o.userId.equals(u.id) || !o.appId.equals(app.id)) throw new Fail(2001, "订单不存在");
        if (o.paid) throw new Fail(2003, "订单已支付");
        if (!channels(app).contains(channel)) throw new Fail(2005, "该支付方式暂未开放");
        return o;
    }

    private static List<Integer> channels(State.App app) {
        List<Integer> out = new ArrayList<>();
        for (String part : app.flag("pay_type").split(",")) {
            if (part.trim().matches("\\d+")) out.add(Integer.parseInt(part.trim()));
        }
        return out;
    }
}
