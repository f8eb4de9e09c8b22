/*
 * A stand-in for the game SDK's HTTP server, which cannot be had. It is written from the plug-in's
 * own calls (http/api/ApiService.kt, http/api/ReportService.kt, the request bodies in
 * bean/request and the answer fields the plug-in's code reads in entity/ and its callers), for the
 * README's start command and for the tests. It answers every POST path the plug-in declares with
 * {"status": .., "msg": .., "data": ..}: 200 for success, 1104 for an unknown token where a login is
 * needed, the plug-in's own codes where it reads one (1005, 1111, 9001, 9900, 310101, 310102,
 * 320103, 320104, 80009, 90009) and the stand-in's own codes elsewhere (1001 bad or missing field,
 * 1002 wrong phone code, 1003 no such account / wrong password, 1004 account exists, 1006 phone
 * already bound, 1007 quick registration closed, 1112 no play-time limit, 2001-2005 orders,
 * 310103 no such pack, 320101 no such activity, 80010-80013 and 90010-90012 gift rules).
 * Everything is kept in memory and every answer is computed from the request and that state.
 * It also serves, by plain GET, the agreement, privacy, activity and WeChat pay pages and the
 * activity images it hands out (/static/...).
 *
 * Only the JDK (com.sun.net.httpserver) and Gson. Loopback only (127.0.0.1).
 */
package com.uu.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The README's UUConfig.json: UUAppID, UUGameID, UUServerID, UUSign. */
    public static final String DEFAULT_APP_ID = "10001";
    public static final String DEFAULT_GAME_ID = "1";
    public static final String DEFAULT_SERVER_ID = "1";
    public static final String DEFAULT_SIGN = "demo-sign";

    /** One POST the stand-in received, kept so tests can see what the plug-in sent. */
    public static final class Received {
        public final String path;
        public final Map<String, String> headers; // names in lower case
        public final Map<String, String> body;

        Received(String path, Map<String, String> headers, Map<String, String> body) {
            this.path = path;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = Collections.unmodifiableMap(body);
        }

        @Override
        public String toString() { return path + " " + body; }
    }

    interface Endpoint {
        Object answer(Call call);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final State state = new State();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Pages pages = new Pages(state);
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        state.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

        Accounts accounts = new Accounts(state);
        endpoints.put("game/SysInit", this::sysInit);
        endpoints.put("user/getCode", accounts::getCode);
        endpoints.put("user/visitorReg", accounts::register);
        endpoints.put("user/userLogin", accounts::login);
        endpoints.put("user/userAutoLogin", accounts::autoLogin);
        endpoints.put("user/phoneLogin", accounts::phoneLogin);
        endpoints.put("user/randZHString", accounts::randomAccount);
        endpoints.put("user/forgetPass", accounts::forgetPassword);
        endpoints.put("user/editPass", accounts::editPassword);
        endpoints.put("user/bindPhone", accounts::bindPhone);
        endpoints.put("user/bindCard", accounts::bindCard);
        endpoints.put("game/ch", accounts::timeLeft);

        Billing billing = new Billing(state);
        endpoints.put("order/createOrderAnd", billing::createOrder);
        endpoints.put("pay/aliAppPay", billing::aliPay);
        endpoints.put("pay/Wxpay", billing::wxPay);
        endpoints.put("pay/orderQuery", billing::query);

        Gifts gifts = new Gifts(state);
        endpoints.put("report/gameRole", gifts::reportRole);
        endpoints.put("report/gameRoleUpdate", gifts::reportRole);
        endpoints.put("report/gameLogin", gifts::reportLogin);
        endpoints.put("data/behavior", gifts::reportBehaviour);
        endpoints.put("pack/packlist", gifts::packs);
        endpoints.put("pack/exchange", gifts::exchange);
        endpoints.put("pack/receive", gifts::records);
        endpoints.put("activity/getactive", gifts::activities);
        endpoints.put("activity/getpower", gifts::power);
        endpoints.put("gift/getRole", gifts::role);
        endpoints.put("gift/bindRole", gifts::bindRole);
        endpoints.put("gift/giftList", gifts::tasks);
        endpoints.put("gift/taskStatus", gifts::claimTask);
        endpoints.put("gift/bindAli", gifts::bindAli);
        endpoints.put("gift/transfer", gifts::transfer);

        putApp(DEFAULT_APP_ID, Map.of());
        addPack(DEFAULT_APP_ID, "新手礼包", 5);
        addPack(DEFAULT_APP_ID, "限量礼包", 1);
        addActivity(DEFAULT_APP_ID, "幸运大转盘");
    }

    // ---- lifecycle ----------------------------------------------------------------------------

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For example "http://127.0.0.1:43817/", the plug-in's base URL. */
    public String baseUrl() { return state.baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts on the port given (default 0), prints the base URL, and prints every phone code. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.printCodes();
        System.out.println(server.baseUrl());
        System.out.println("app " + DEFAULT_APP_ID + ", game " + DEFAULT_GAME_ID + ", server "
                + DEFAULT_SERVER_ID + ", sign " + DEFAULT_SIGN + "; phone codes are printed here");
    }

    /** From now on prints each phone code as it is sent ("sms <phone>: <code>"): the SMS of a manual run. */
    public void printCodes() {
        synchronized (state) {
            state.echoCodes = true;
        }
    }

    /** The last code sent to any phone. */
    public String lastCode() {
        synchronized (state) { return state.lastCodes.get(""); }
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /**
     * Registers an app, or changes an app's flags: the given flags are laid over the defaults
     * (is_gift, gift_task_content, user_agreement_url, privacy_policy_url, identity_txt,
     * identity_red_txt, is_visitor_open, is_simulator_reg, is_game_gift_pack_open,
     * is_advert_verify, qq_custumer, verticalUrl, horizontalUrl as game/SysInit sends them, and the
     * stand-in's own pay_type "1,3", trans_level "5,10,20,50", is_expire_time "1"/"2", game_id).
     * An empty agreement or privacy URL means this server's own page. A new app gets the default
     * red-packet tasks, and no packs or activities.
     */
    public void putApp(String appId, Map<String, String> flags) {
        synchronized (state) {
            State.App app = state.apps.get(appId);
            if (app == null) {
                app = new State.App(appId);
                app.flags.put("is_gift", "1");
                app.flags.put("gift_task_content", "角色等级达到要求即可领取红包，余额满5元可提现到已绑定的支付宝。");
                app.flags.put("user_agreement_url", "");
                app.flags.put("privacy_policy_url", "");
                app.flags.put("identity_txt", "根据国家规定，游戏用户需使用有效身份证件进行实名认证。");
                app.flags.put("identity_red_txt", "未成年用户每日游戏时长受限。");
                app.flags.put("is_visitor_open", "1");
                app.flags.put("is_simulator_reg", "2");
                app.flags.put("is_game_gift_pack_open", "1");
                app.flags.put("is_advert_verify", "1");
                app.flags.put("qq_custumer", "800" + appId);
                app.flags.put("verticalUrl", "");
                app.flags.put("horizontalUrl", "");
                app.flags.put("pay_type", "1,3");
                app.flags.put("trans_level", "5,10,20,50");
                app.flags.put("is_expire_time", "1");
                app.flags.put("game_id", DEFAULT_GAME_ID);
                addTask(app, "角色等级达到1级", 1, "5");
                addTask(app, "角色等级达到10级", 10, "10");
                addTask(app, "角色等级达到30级", 30, "20");
                addTask(app, "角色等级达到50级", 50, "50");
                state.apps.put(appId, app);
            }
            app.flags.putAll(flags);
        }
    }

    private void addTask(State.App app, String title, int level, String money) {
        State.Task t = new State.Task();
        t.id = String.valueOf(app.tasks.size() + 1);
        t.title = title;
        t.level = level;
        t.day = 7;
        t.money = new BigDecimal(money);
        app.tasks.add(t);
    }

    /** Adds a game gift pack with the given number of fresh codes; answers its pack id. */
    public String addPack(String appId, String name, int codes) {
        synchronized (state) {
            State.App app = known(appId);
            State.Pack p = new State.Pack();
            p.id = String.valueOf(state.nextSequence());
            p.name = name;
            p.serverId = DEFAULT_SERVER_ID;
            p.start = state.timeText();
            p.end = LocalDateTime.now(state.clock).plusDays(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            for (int i = 0; i < codes; i++) p.codes.add("UU" + state.randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10));
            app.packs.add(p);
            return p.id;
        }
    }

    /** Adds an activity (banner image and page served here); answers its activity_id. */
    public String addActivity(String appId, String title) {
        synchronized (state) {
            State.App app = known(appId);
            State.Activity a = new State.Activity();
            a.id = String.valueOf(app.activities.size() + 1);
            a.activityId = String.valueOf(1000 + state.nextSequence());
            a.title = title;
            app.activities.add(a);
            return a.activityId;
        }
    }

    private State.App known(String appId) {
        State.App app = state.apps.get(appId);
        if (app == null) throw new IllegalArgumentException("unknown app " + appId);
        return app;
    }

    /** The last code user/getCode sent to this phone (any type): the SMS the user reads. */
    public String lastCode(String phone) {
        synchronized (state) { return state.lastCodes.get(phone); }
    }

    /** The last code of one type: "3" bind phone, "4" forget password, "5" phone login. */
    public String lastCode(String phone, String type) {
        synchronized (state) { return state.lastCodes.get(phone + "|" + type); }
    }

    /** The billing side: only a test marks an order paid. */
    public void markPaid(String orderNo) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNo);
            if (o == null) throw new IllegalArgumentException("unknown order " + orderNo);
            o.paid = true;
            o.paidAt = state.timeText();
        }
    }

    /** The order_no of the newest order, or null. */
    public String lastOrderNo() {
        synchronized (state) {
            String last = null;
            for (String no : state.orders.keySet()) last = no;
            return last;
        }
    }

    /** An order as stored: the plug-in's fields plus order_no, app_id, user_id, channel, paid. */
    public Map<String, String> order(String orderNo) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNo);
            if (o == null) return null;
            Map<String, String> m = new LinkedHashMap<>(o.fields);
            m.put("order_no", o.orderNo);
            m.put("app_id", o.appId);
            m.put("user_id", o.userId);
            m.put("channel", o.channel);
            m.put("paid", String.valueOf(o.paid));
            return m;
        }
    }

    /** Seconds a minor may play each day (default 3600). */
    public void setMinorAllowanceSeconds(int seconds) {
        synchronized (state) { state.minorAllowanceSeconds = seconds; }
    }

    /**
     * Seconds an account without an ID card may play each day before it must verify: is_check
     * type 3 with the seconds left, type 2 once none are left. Null (the default) sends is_check
     * type 1 for such accounts.
     */
    public void setUnverifiedPlaySeconds(Integer seconds) {
        synchronized (state) { state.unverifiedPlaySeconds = seconds; }
    }

    /** How many accounts one ID number may verify (default 1); beyond that user/bindCard answers 9001. */
    public void setMaxAccountsPerId(int accounts) {
        synchronized (state) { state.maxAccountsPerId = accounts; }
    }

    /** Whether user/bindCard also checks the ID number's last (check) character; off by default. */
    public void setCheckIdChecksum(boolean check) {
        synchronized (state) { state.checkIdChecksum = check; }
    }

    /** The clock for ages, play time, code expiry and timestamps (e.g. a fixed or offset clock). */
    public void setClock(Clock clock) {
        synchronized (state) { state.clock = clock; }
    }

    /** Forgets every token, so the next call that needs a login answers 1104. */
    public void expireTokens() {
        synchronized (state) { state.tokens.clear(); }
    }

    public void expireToken(String token) {
        synchronized (state) { state.tokens.remove(token); }
    }

    /** Creates an account directly (user_type 1, name_type 1); answers its user_id. */
    public String addUser(String username, String password, String phone) {
        synchronized (state) {
            if (state.byLogin(username) != null) throw new IllegalArgumentException("exists: " + username);
            if (phone != null && !phone.isEmpty() && state.byPhone(phone) != null) {
                throw new IllegalArgumentException("phone bound: " + phone);
            }
            return state.newUser(username, password, phone == null ? "" : phone, "1", "1").id;
        }
    }

    /** Binds an ID to an account directly, as a successful user/bindCard would. */
    public void setIdCard(String username, String realName, String idCard) {
        synchronized (state) {
            State.User u = state.byLogin(username);
            if (u == null) throw new IllegalArgumentException("no account " + username);
            String id = idCard.toUpperCase();
            LocalDate birth = state.birthOf(id);
            if (birth == null) throw new IllegalArgumentException("bad ID number " + idCard);
            u.realName = realName;
            u.idCard = id;
            u.birth = birth;
        }
    }

    /**
     * An account as stored, by name or bound phone: user_id, username, password, phone, user_type,
     * name_type, real_name, identity_card (in full, or empty), minor; null when there is none.
     */
    public Map<String, String> user(String usernameOrPhone) {
        synchronized (state) {
            State.User u = state.byLogin(usernameOrPhone);
            if (u == null) return null;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("username", u.username);
            m.put("password", u.password);
            m.put("phone", u.phone);
            m.put("user_type", u.userType);
            m.put("name_type", u.nameType);
            m.put("real_name", u.realName == null ? "" : u.realName);
            m.put("identity_card", u.idCard == null ? "" : u.idCard);
            m.put("minor", String.valueOf(state.isMinor(u)));
            return m;
        }
    }

    /** A user's red-packet balance in an app, e.g. "15.00". */
    public String giftBalance(String appId, String userId) {
        synchronized (state) {
            State.GiftAccount g = state.giftAccounts.get(appId + "|" + userId);
            return State.money(g == null ? BigDecimal.ZERO : g.balance);
        }
    }

    /** The codes of a pack still to be handed out. */
    public List<String> packCodesLeft(String appId, String packId) {
        synchronized (state) {
            for (State.Pack p : known(appId).packs) if (p.id.equals(packId)) return new ArrayList<>(p.codes);
            throw new IllegalArgumentException("no pack " + packId);
        }
    }

    /** Every POST received on a path ("report/gameRole", "data/behavior", ...), oldest first. */
    public List<Received> received(String path) {
        synchronized (state) {
            List<Received> out = new ArrayList<>();
            for (Received r : state.received) if (r.path.equals(path)) out.add(r);
            return out;
        }
    }

    // ---- game/SysInit -------------------------------------------------------------------------

    private Object sysInit(Call c) {
        String appId = c.get("appId");
        if (appId.isEmpty()) appId = c.header("appId");
        State.App app = state.apps.get(appId);
        if (app == null) throw new Fail(1005, "应用不存在：" + appId);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"is_gift", "gift_task_content", "identity_txt", "identity_red_txt",
                "is_visitor_open", "is_simulator_reg", "is_game_gift_pack_open", "is_advert_verify", "qq_custumer"}) {
            m.put(key, app.flag(key));
        }
        String agreement = app.flag("user_agreement_url");
        String privacy = app.flag("privacy_policy_url");
        m.put("user_agreement_url", agreement.isEmpty() ? state.baseUrl + "static/agreement.html?appId=" + app.id : agreement);
        m.put("privacy_policy_url", privacy.isEmpty() ? state.baseUrl + "static/privacy.html?appId=" + app.id : privacy);
        m.put("verticalUrl", app.flag("verticalUrl").isEmpty() ? null : app.flag("verticalUrl"));
        m.put("horizontalUrl", app.flag("horizontalUrl").isEmpty() ? null : app.flag("horizontalUrl"));
        return m;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("static/")) {
                Pages.Page page;
                synchronized (state) {
                    page = pages.page(path, query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, page == null ? 404 : 200, page == null ? "text/plain; charset=utf-8" : page.type(),
                        page == null ? "not found".getBytes(StandardCharsets.UTF_8) : page.bytes());
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject envelope = new JsonObject();
            synchronized (state) {
                Map<String, String> body;
                try {
                    body = parseBody(raw);
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body == null) {
                    envelope.addProperty("status", 1001);
                    envelope.addProperty("msg", "请求格式不正确");
                    envelope.add("data", null);
                } else {
                    state.received.add(new Received(path, headers, body));
                    try {
                        Object data = endpoint.answer(new Call(path, headers, body));
                        envelope.addProperty("status", 200);
                        envelope.addProperty("msg", "success");
                        envelope.add("data", GSON.toJsonTree(data));
                    } catch (Fail f) {
                        envelope.addProperty("status", f.status);
                        envelope.addProperty("msg", f.getMessage());
                        envelope.add("data", null);
                    }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A JSON object's fields as strings (nested values as their JSON text); empty body, no fields. */
    private static Map<String, String> parseBody(String raw) {
        Map<String, String> body = new LinkedHashMap<>();
        if (raw.isBlank()) return body;
        JsonElement root = JsonParser.parseString(raw);
        if (!root.isJsonObject()) return null;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            body.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return body;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
