/*
 * Builds the GET pages under static/ from the shared State, or null for an unknown path. Agreement
 * and privacy pages name the app from the appId query. Activity pages decode the pass made by
 * Gifts.pass from the aaa query and greet its user when the activity id matches. The wxpay page
 * shows an order's state, and banner PNGs are drawn per activity id. All HTML passes through html
 * and esc.
 */
package com.uu.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The plain GET pages the stand-in hands out: agreement and privacy pages (game/SysInit), the
 * activity pages and banner images (activity/getactive, activity/getpower) and the WeChat H5 pay
 * page (pay/Wxpay). HTML is made from the state; the PNG is drawn in code.
 */
final class Pages {
    record Page(String type, byte[] bytes) { }

    private final State s;

    Pages(State state) { this.s = state; }

    /** The page at a path under static/, or null. */
    Page page(String path, Map<String, String> query) {
        switch (path) {
            case "static/agreement.html":
                return html("用户协议", "<p>" + esc(appName(query)) + " 用户协议。</p>"
                        + "<p>本页由测试用服务器提供，内容仅用于演示登录前的协议确认流程。</p>");
            case "static/privacy.html":
                return html("隐私政策", "<p>" + esc(appName(query)) + " 隐私政策。</p>"
                        + "<p>本页由测试用服务器提供；设备信息仅保存在该服务器的内存中。</p>");
            case "static/wxpay.html":
                return wxPay(query.getOrDefault("order_no", ""));
            default:
        }
        if (path.startsWith("static/activity/")) {
            String file = path.substring("static/activity/".length());
            String id = file.replaceFirst("\\.(html|png)$", "");
            State.Activity activity = null;
            for (State.App app : s.apps.values()) {
                for (State.Activity a : app.activities) if (a.activityId.equals(id)) activity = a;
            }
            if (activity == null) return null;
            if (file.endsWith(".png")) return new Page("image/png", png(240, 80, id.hashCode()));
            if (file.endsWith(".html")) return activityPage(activity, query.getOrDefault("aaa", ""));
        }
        return null;
    }

    private String appName(Map<String, String> query) {
        String appId = query.getOrDefault("appId", "");
        return s.apps.containsKey(appId) ? "应用 " + appId : "本游戏";
    }

    private Page activityPage(State.Activity a, String pass) {
        String who = "未获得活动资格（缺少或无效的参数）";
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(pass), StandardCharsets.UTF_8).split("\\|");
            State.User u = parts.length == 5 && parts[1].equals(a.activityId) ? s.users.get(parts[2]) : null;
            if (u != null) who = "欢迎 " + u.username + "（游戏账号 " + parts[3] + "）参加活动";
        } catch (IllegalArgumentException e) {
            // not a pass this server made
        }
        return html(a.title, "<p>" + esc(who) + "</p>"
                + "<img src=\"" + a.activityId + ".png\" alt=\"\">");
    }

    private Page wxPay(String orderNo) {
        State.Order o = s.orders.get(orderNo);
        if (o == null) return html("微信支付", "<p>订单不存在</p>");
        String link = "weixin://wap/pay?order_no=" + o.orderNo;
        return html("微信支付", "<p>订单 " + esc(o.orderNo) + "：" + esc(o.fields.get("product_name"))
                + " ￥" + State.money(o.amount) + "，" + (o.paid ? "已支付" : "未支付") + "</p>"
                + (o.paid ? "" : "<p><a href=\"" + link + "\">打开微信支付</a></p>"
                + "<script>location.href='" + link + "';</script>"));
    }

    private static Page html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return new Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An RGB PNG: a colour from the seed with a lighter band across the middle. */
    static byte[] png(int width, int height, int seed) {
        int r = 80 + (seed & 0x7f), g = 60 + ((seed >> 8) & 0x7f), b = 100 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            boolean band = y > height / 3 && y < 2 * height / 3;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (band ? 255 : r);
                raw[i++] = (byte) (band ? 220 : g);
                raw[i++] = (byte) (band ? 120 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
