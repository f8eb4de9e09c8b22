package com.uu.stub.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user/* endpoints and game/ch: phone codes, registration, the four logins, passwords, bound
 * phone, real-name verification and the under-age play time.
 */
final class Accounts {
    private final State s;

    Accounts(State state) { this.s = state; }

    /** user/getCode: type 3 bind phone, 4 forget password, 5 phone login (is_reg 1 new, 2 known). */
    Object getCode(Call c) {
        String phone = c.get("phone");
        State.requirePhone(phone);
        String type = c.get("type");
        State.User owner = s.byPhone(phone);
        switch (type) {
            case "3" -> {
                if (owner != null) throw new Fail(1006, "该手机号已绑定其他账号");
            }
            case "4" -> {
                if (owner == null) throw new Fail(1003, "该手机号未绑定任何账号");
            }
            case "5" -> { }
            default -> throw new Fail(1001, "验证码类型不正确");
        }
        s.issueCode(phone, type);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", phone);
        m.put("is_reg", owner == null ? "1" : "2");
        return m;   // the code itself travels by "SMS": StubServer.lastCode
    }

    /** user/visitorReg: name_type 1 chosen account, 2 quick (server picks both), 3 by phone code. */
    Object register(Call c) {
        State.App app = s.app(c);
        String nameType = c.get("name_type");
        String userType = c.get("user_type");
        String username, password, phone = "";
        switch (nameType) {
            case "1" -> {
                username = c.need("username", "请输入账号");
                password = c.need("password", "请输入密码");
                if (!username.matches("[A-Za-z0-9_]{8,16}")) throw new Fail(1001, "账号为8-16位字母、数字或下划线");
                State.requirePassword(password, "密码");
                if (s.byLogin(username) != null) throw new Fail(1004, "该账号已存在");
            }
            case "2" -> {
                if (!"1".equals(app.flag("is_visitor_open"))) throw new Fail(1007, "暂未开放快速注册");
                username = s.freeUsername();
                password = s.newPassword();
                if (userType.isEmpty()) userType = "2";
            }
            case "3" -> {
                phone = c.get("phone");
                State.requirePhone(phone);
                if (s.byPhone(phone) != null) throw new Fail(1004, "该手机号已注册，请直接登录");
                s.useCode(phone, c.get("type").isEmpty() ? "5" : c.get("type"), c.get("code"));
                username = s.freeUsername();
                password = s.newPassword();
            }
            default -> throw new Fail(1001, "注册类型不正确");
        }
        State.User u = s.newUser(username, password, phone, userType.isEmpty() ? "1" : userType, nameType);
        return s.userData(app, u, s.newToken(u));
    }

    /** user/userLogin: account name (or bound phone) and password. */
    Object login(Call c) {
        State.App app = s.app(c);
        State.User u = checkPassword(c.need("username", "请输入账号"), c.need("password", "请输入密码"));
        return loggedIn(app, u);
    }

    /** user/userAutoLogin: the stored name and password (and user_id, when sent, must agree). */
    Object autoLogin(Call c) {
        State.App app = s.app(c);
        State.User u = checkPassword(c.need("username", "请输入账号"), c.need("password", "请输入密码"));
        String userId = c.get("user_id");
        if (!userId.isEmpty() && !userId.equals(u.id)) throw new Fail(1003, "账号信息不一致，请重新登录");
        return loggedIn(app, u);
    }

    /** user/phoneLogin: a phone with an account and the type-5 code sent to it. */
    Object phoneLogin(Call c) {
        State.App app = s.app(c);
        String phone = c.get("phone");
        State.requirePhone(phone);
        State.User u = s.byPhone(phone);
        if (u == null) throw new Fail(1003, "该手机号未注册");
        s.useCode(phone, c.get("type").isEmpty() ? "5" : c.get("type"), c.get("code"));
        return loggedIn(app, u);
    }

    private State.User checkPassword(String name, String password) {
        State.User u = s.byLogin(name);
        if (u == null) throw new Fail(1003, "账号不存在");
        if (!u.password.equals(password)) throw new Fail(1003, "账号或密码错误");
        return u;
    }

    /** A new token for the user; a minor with no time left today is refused with 1111. */
    private Object loggedIn(State.App app, State.User u) {
        if (s.isMinor(u) && s.secondsLeft(u, s.minorAllowanceSeconds) <= 0) {
            throw new Fail(1111, "根据国家防沉迷规定，您今日的游戏时长已用完，请明天再来");
        }
        return s.userData(app, u, s.newToken(u));
    }

    /** user/randZHString: a free account name and a password for the register screen. */
    Object randomAccount(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", s.freeUsername());
        m.put("password", s.newPassword());
        return m;
    }

    /** user/forgetPass: phone, its type-4 code and the new password. */
    Object forgetPassword(Call c) {
        String phone = c.get("phone");
        State.requirePhone(phone);
        String npass = c.need("npass", "请输入新密码");
        State.requirePassword(npass, "新密码");
        State.User u = s.byPhone(phone);
        if (u == null) throw new Fail(1003, "该手机号未绑定任何账号");
        s.useCode(phone, c.get("type").isEmpty() ? "4" : c.get("type"), c.get("code"));
        u.password = npass;
        return passwordData(u);
    }

    /** user/editPass: the old password must match the stored one. */
    Object editPassword(Call c) {
        State.User u = s.me(c);
        String pass = c.need("pass", "请输入原密码");
        String npass = c.need("npass", "请输入新密码");
        if (!u.password.equals(pass)) throw new Fail(1003, "原密码错误");
        State.requirePassword(npass, "新密码");
        u.password = npass;
        return passwordData(u);
    }

    private static Map<String, Object> passwordData(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("username", u.username);
        m.put("phone", u.phone);
        m.put("password", u.password);
        return m;
    }

    /** user/bindPhone: the type-3 code must match and the phone be bound to no other account. */
    Object bindPhone(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        String phone = c.get("phone");
        State.requirePhone(phone);
        State.User owner = s.byPhone(phone);
        if (owner == u) throw new Fail(1006, "当前账号已绑定该手机号");
        if (owner != null) throw new Fail(1006, "该手机号已绑定其他账号");
        s.useCode(phone, c.get("type").isEmpty() ? "3" : c.get("type"), c.get("code"));
        u.phone = phone;
        if ("2".equals(u.userType)) u.userType = "1";   // a quick-registered account becomes a full one
        return s.userData(app, u, c.header("token"));
    }

    /**
     * user/bindCard: a real name and an 18-character ID number whose birth date parses. An ID
     * already used by maxAccountsPerId other accounts answers 9001 with their names (comma
     * separated); a minor with no time left today is verified but answered 1111.
     */
    Object bindCard(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        if (u.idCard != null) throw new Fail(9900, "该账号已完成实名认证");
        String name = c.get("real_name");
        if (name.isEmpty()) throw new Fail(9900, "请输入真实姓名");
        String id = c.get("identity_card").toUpperCase();
        LocalDate birth = s.birthOf(id);
        if (birth == null) throw new Fail(9900, "身份证号码不正确，请重新输入");
        List<String> others = new ArrayList<>();
        for (State.User other : s.users.values()) if (id.equals(other.idCard)) others.add(other.username);
        if (others.size() >= s.maxAccountsPerId) throw new Fail(9001, String.join(",", others));
        u.realName = name;
        u.idCard = id;
        u.birth = birth;
        if (s.isMinor(u) && s.secondsLeft(u, s.minorAllowanceSeconds) <= 0) {
            throw new Fail(1111, "实名认证成功。根据国家防沉迷规定，未成年用户今日游戏时长已用完，请明天再来");
        }
        return s.userData(app, u, c.header("token"));
    }

    /** game/ch: a minor's time left today, in milliseconds (UnderAgeTimerManager reads it so). */
    Object timeLeft(Call c) {
        State.User u = s.me(c);
        if (!s.isMinor(u)) throw new Fail(1112, "当前账号不受防沉迷时长限制");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", s.secondsLeft(u, s.minorAllowanceSeconds) * 1000);
        return m;
    }
}
