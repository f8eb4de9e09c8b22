package com.uu.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's memory: apps, accounts, tokens, phone codes, orders, roles, gift data, and the
 * helpers the endpoint classes share (who is calling, which app, the user answer, under-age time).
 * Every method is called under the server's single lock.
 */
final class State {

    /** A phone code lives this long and is used once. */
    static final Duration CODE_TTL = Duration.ofMinutes(5);
    /** The plug-in accepts only 4-character codes (utils/InputValidator.isValidCode). */
    static final int CODE_LENGTH = 4;
    static final String NO_CARD = "nocard";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final SecureRandom random = new SecureRandom();
    final Map<String, App> apps = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();          // by user_id
    final Map<String, String> tokens = new HashMap<>();             // token -> user_id
    final Map<String, Code> codes = new HashMap<>();                // phone|type -> code
    final Map<String, String> lastCodes = new HashMap<>();          // phone, phone|type and "" (any phone) -> code
    final Map<String, Order> orders = new LinkedHashMap<>();        // by order_no
    final Map<String, Map<String, Role>> roles = new HashMap<>();   // appId|userId -> role_id -> role
    final Map<String, GiftAccount> giftAccounts = new HashMap<>();  // appId|userId
    final List<StubServer.Received> received = new ArrayList<>();

    Clock clock = Clock.systemDefaultZone();
    int minorAllowanceSeconds = 3600;
    Integer unverifiedPlaySeconds;          // null: accounts without an ID card play without limit
    int maxAccountsPerId = 1;
    boolean checkIdChecksum;
    boolean echoCodes;                      // main() prints each code: the SMS of a manual run
    String baseUrl = "";
    private long nextUserId = 10000001;
    private long sequence;

    // ---- the model --------------------------------------------------------------------------

    static final class App {
        final String id;
        final Map<String, String> flags = new LinkedHashMap<>();
        final List<Pack> packs = new ArrayList<>();
        final List<Activity> activities = new ArrayList<>();
        final List<Task> tasks = new ArrayList<>();
        long nextGameUserId = 100001;

        App(String id) { this.id = id; }

        String flag(String key) { return flags.getOrDefault(key, ""); }
    }

    static final class User {
        String id, username, password, phone = "", userType, nameType, createTime;
        String realName, idCard;            // idCard null until user/bindCard
        LocalDate birth;
        LocalDate playDay;                  // the day playStart belongs to
        Instant playStart;
        final Map<String, String> gameUserIds = new HashMap<>(); // appId -> game_server_user_id
    }

    record Code(String code, Instant expires) { }

    static final class Order {
        final Map<String, String> fields = new LinkedHashMap<>(); // as the plug-in sent them
        String orderNo, appId, userId, channel = "";
        BigDecimal amount;
        boolean paid;
        String paidAt = "";
    }

    static final class Pack {
        String id, name, serverId, start, end;
        final Deque<String> codes = new ArrayDeque<>();
        final Map<String, String> claims = new LinkedHashMap<>(); // user_id -> code
    }

    static final class Activity {
        String id, activityId, title;
    }

    static final class Task {
        String id, title;
        int level, day;
        BigDecimal money;
    }

    static final class Role {
        String roleId, roleName, serverId, serverName, level = "0";
        long updated;                       // sequence number: the highest is the latest report
    }

    static final class GiftAccount {
        String roleId, boundAt;
        BigDecimal balance = BigDecimal.ZERO;
        final Set<String> claimedTasks = new LinkedHashSet<>();
        String aliAccount, aliName;
        final List<Map<String, String>> transfers = new ArrayList<>();
    }

    // ---- common look-ups ----------------------------------------------------------------------

    Instant now() { return clock.instant(); }

    LocalDate today() { return LocalDate.now(clock); }

    String timeText() { return LocalDateTime.now(clock).format(TIME); }

    long nextSequence() { return ++sequence; }

    /** The app named by the appId header (the default app when the header is absent). */
    App app(Call c) {
        String id = c.header("appId");
        if (id.isEmpty()) id = StubServer.DEFAULT_APP_ID;
        App app = apps.get(id);
        if (app == null) throw new Fail(1005, "应用不存在：" + id);
        return app;
    }

    /** The logged-in caller, from the token header; 1104 when the token is unknown. */
    User me(Call c) {
        String userId = tokens.get(c.header("token"));
        User user = userId == null ? null : users.get(userId);
        if (user == null) throw new Fail(1104, "token已过期，请重新登录");
        for (String key : new String[] {"user_id", "uid"}) {
            String claimed = c.get(key);
            if (!claimed.isEmpty() && !claimed.equals(user.id)) throw new Fail(1003, "用户信息不匹配");
        }
        return user;
    }

    User byName(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    User byPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** A login name is an account name or a bound phone. */
    User byLogin(String name) {
        User u = byName(name);
        return u != null ? u : byPhone(name);
    }

    User newUser(String username, String password, String phone, String userType, String nameType) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.password = password;
        u.phone = phone;
        u.userType = userType;
        u.nameType = nameType;
        u.createTime = timeText();
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String token = randomText("0123456789abcdef", 32);
        tokens.put(token, u.id);
        return token;
    }

    String gameUserId(App app, User u) {
        return u.gameUserIds.computeIfAbsent(app.id, k -> String.valueOf(app.nextGameUserId++));
    }

    String randomText(String alphabet, int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    /** A free account name of the plug-in's allowed length (8 to 16). */
    String freeUsername() {
        String name;
        do name = "uu" + randomText("0123456789", 8); while (byName(name) != null);
        return name;
    }

    String newPassword() { return randomText("abcdefghjkmnpqrstuvwxyz23456789", 10); }

    static boolean isPhone(String phone) { return phone.matches("1\\d{10}"); }

    static void requirePhone(String phone) {
        if (!isPhone(phone)) throw new Fail(1001, "请输入正确的手机号");
    }

    static void requirePassword(String password, String what) {
        if (password.length() < 8 || password.length() > 16) throw new Fail(1001, what + "长度为8-16位");
    }

    // ---- phone codes --------------------------------------------------------------------------

    String issueCode(String phone, String type) {
        String code = randomText("0123456789", CODE_LENGTH);
        codes.put(phone + "|" + type, new Code(code, now().plus(CODE_TTL)));
        lastCodes.put(phone, code);
        lastCodes.put(phone + "|" + type, code);
        lastCodes.put("", code);
        if (echoCodes) System.out.println("sms " + phone + ": " + code);
        return code;
    }

    /** Checks a code against the one sent to the phone for that type, and uses it up. */
    void useCode(String phone, String type, String code) {
        if (code.isEmpty()) throw new Fail(1002, "请输入验证码");
        Code sent = codes.get(phone + "|" + type);
        if (sent == null || now().isAfter(sent.expires())) throw new Fail(1002, "验证码已失效，请重新获取");
        if (!sent.code().equals(code)) throw new Fail(1002, "验证码错误");
        codes.remove(phone + "|" + type);
    }

    // ---- identity card and play time ----------------------------------------------------------

    /** The birth date of an 18-character ID number, or null when the number is not valid. */
    LocalDate birthOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        if (birth.getYear() < 1900 || birth.isAfter(today())) return null;
        if (checkIdChecksum) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        }
        return birth;
    }

    boolean isMinor(User u) {
        return u.birth != null && today().isBefore(u.birth.plusYears(18));
    }

    /** Seconds left today of an allowance; the day's clock starts at the first look of the day. */
    long secondsLeft(User u, int allowance) {
        LocalDate today = today();
        if (!today.equals(u.playDay) || u.playStart == null) {
            u.playDay = today;
            u.playStart = now();
        }
        long used = Duration.between(u.playStart, now()).getSeconds();
        return Math.max(0, allowance - used);
    }

    private Map<String, Object> tan(int type, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("time", time);
        return m;
    }

    /** is_tan: an adult or an account without an ID type 1; a minor type 2 with seconds left. */
    Map<String, Object> isTan(User u) {
        return isMinor(u) ? tan(2, secondsLeft(u, minorAllowanceSeconds)) : tan(1, 0);
    }

    /**
     * is_check: as is_tan once an ID is bound; without one, type 1 unless a trial is set, then
     * type 3 (a countdown) with the trial's seconds left, or type 2 (verify at once) when none are.
     */
    Map<String, Object> isCheck(User u) {
        if (u.idCard != null || unverifiedPlaySeconds == null) return isTan(u);
        long left = secondsLeft(u, unverifiedPlaySeconds);
        return left > 0 ? tan(3, left) : tan(2, 0);
    }

    static String maskedCard(User u) {
        return u.idCard == null ? NO_CARD : u.idCard.substring(0, 6) + "********" + u.idCard.substring(14);
    }

    /** The user answer of the login calls, user/bindPhone and user/bindCard. */
    Map<String, Object> userData(App app, User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("username", u.username);
        m.put("password", u.password);
        m.put("phone", u.phone);
        m.put("email", "");
        m.put("app_user_id", app.id + "_" + u.id);
        m.put("game_server_user_id", gameUserId(app, u));
        m.put("token", token);
        m.put("create_time", u.createTime);
        m.put("user_type", u.userType);
        m.put("name_type", u.nameType);
        m.put("is_gift", app.flag("is_gift"));
        m.put("identity_card", maskedCard(u));
        m.put("is_tan", isTan(u));
        m.put("is_check", isCheck(u));
        return m;
    }

    // ---- gift data ----------------------------------------------------------------------------

    Map<String, Role> rolesOf(App app, User u) {
        return roles.computeIfAbsent(app.id + "|" + u.id, k -> new LinkedHashMap<>());
    }

    GiftAccount giftAccount(App app, User u) {
        return giftAccounts.computeIfAbsent(app.id + "|" + u.id, k -> new GiftAccount());
    }

    static String money(BigDecimal value) { return value.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
}
