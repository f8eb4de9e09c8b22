/*
 * Serves role, login and behaviour reports, gift packs, activities and red-packet tasks from State
 * kept per app and user. reportRole stamps each role with a sequence number, and latestRole uses
 * the highest stamp to pick the role that boundRole or bindRole ties to the GiftAccount. The task,
 * claim and transfer endpoints go through boundRole, so a role must be reported first or they fail
 * with 80009. claimTask adds a task's money to the balance once per task, and transfer subtracts a
 * listed amount and keeps a record. The activity pass from pass is the Base64 text that Pages
 * decodes on the activity page.
 */
package com.uu.stub.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Role, login and behaviour reports, the game gift packs, the activities and the red-packet tasks
 * (bound role, balance, Alipay, withdrawals). The gift endpoints read the latest reported role.
 */
final class Gifts {
    private final State s;

    Gifts(State state) { this.s = state; }

    // ---- reports ------------------------------------------------------------------------------

    /** report/gameRole and report/gameRoleUpdate: keeps the role with its latest level. */
    Object reportRole(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        String roleId = c.need("role_id", "缺少角色ID");
        State.Role r = s.rolesOf(app, u).computeIfAbsent(roleId, k -> new State.Role());
        r.roleId = roleId;
        if (!c.get("role_name").isEmpty()) r.roleName = c.get("role_name");
        if (!c.get("server_id").isEmpty()) r.serverId = c.get("server_id");
        if (!c.get("server_name").isEmpty()) r.serverName = c.get("server_name");
        if (!c.get("level").isEmpty()) r.level = c.get("level");
        r.updated = s.nextSequence();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("role_id", r.roleId);
        m.put("level", r.level);
        return m;
    }

    /** report/gameLogin: counted per user (StubServer.received lists them). */
    Object reportLogin(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("game_server_user_id", s.gameUserId(app, u));
        return m;
    }

    /** data/behavior: a behaviour point of a device, before or after login. */
    Object reportBehaviour(Call c) {
        String type = c.need("burying_point_type", "缺少埋点类型");
        long count = 0;
        for (StubServer.Received r : s.received) {
            if (r.path.equals("data/behavior") && type.equals(r.body.get("burying_point_type"))) count++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("burying_point_type", type);
        m.put("times", count);
        return m;
    }

    // ---- game gift packs ----------------------------------------------------------------------

    /** pack/packlist: the app's packs; packreceive is set on those this user has claimed. */
    Object packs(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Pack p : app.packs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("game_server_id", p.serverId);
            m.put("gift_pack_name", p.name);
            m.put("fail_start_time", p.start);
            m.put("fail_end_time", p.end);
            m.put("is_del", "0");
            Map<String, Object> receive = null;
            if (p.claims.containsKey(u.id)) {
                receive = new LinkedHashMap<>();
                receive.put("pack_id", p.id);
                receive.put("user_id", u.id);
                receive.put("game_server_id", p.serverId);
            }
            m.put("packreceive", receive);
            list.add(m);
        }
        return list;
    }

    /** pack/exchange: one code per user and pack; 310101 already claimed, 310102 none left. */
    Object exchange(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        String packId = c.need("pack_id", "缺少礼包ID");
        State.Pack pack = null;
        for (State.Pack p : app.packs) if (p.id.equals(packId)) pack = p;
        if (pack == null) throw new Fail(310103, "礼包不存在");
        if (pack.claims.containsKey(u.id)) throw new Fail(310101, "该礼包已领取，请到领取记录中查看！");
        if (pack.codes.isEmpty()) throw new Fail(310102, "当前礼包已领取完，请联系客服！");
        String code = pack.codes.poll();
        pack.claims.put(u.id, code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        return m;
    }

    /** pack/receive: this user's claimed codes. */
    Object records(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Pack p : app.packs) {
            String code = p.claims.get(u.id);
            if (code == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("game_server_id", p.serverId);
            m.put("gift_pack_code", code);
            m.put("gift_pack_name", p.name);
            list.add(m);
        }
        return list;
    }

    // ---- activities ---------------------------------------------------------------------------

    /** activity/getactive: the banner: image (activity_url) and page (cdn_web_url) served here. */
    Object activities(Call c) {
        State.App app = s.app(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Activity a : app.activities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("activity_id", a.activityId);
            m.put("activity_url", s.baseUrl + "static/activity/" + a.activityId + ".png");
            m.put("cdn_web_url", s.baseUrl + "static/activity/" + a.activityId + ".html");
            list.add(m);
        }
        return list;
    }

    /** activity/getpower: 320104 without a bound phone, 320103 without real name, else the pass. */
    Object power(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        String activityId = c.need("activity_id", "缺少活动ID");
        State.Activity activity = null;
        for (State.Activity a : app.activities) if (a.activityId.equals(activityId)) activity = a;
        if (activity == null) throw new Fail(320101, "活动不存在");
        if (u.phone.isEmpty()) throw new Fail(320104, "请绑定手机号码");
        if (u.idCard == null) throw new Fail(320103, "请实名认证");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cdnUrl", s.baseUrl + "static/activity/" + activity.activityId + ".html");
        m.put("encryptstr", pass(app, u, activity));
        return m;
    }

    /** The activity pass: who may play which activity, readable by the activity page. */
    private String pass(State.App app, State.User u, State.Activity a) {
        String text = app.id + "|" + a.activityId + "|" + u.id + "|" + s.gameUserId(app, u) + "|" + s.now().getEpochSecond();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- red-packet tasks ---------------------------------------------------------------------

    /**
     * The bound role, with the latest level reported for it. With none bound yet, the role this
     * user reported last in this app is bound; 80009 when this user reported no role here.
     */
    private State.Role boundRole(State.App app, State.User u) {
        State.GiftAccount g = s.giftAccount(app, u);
        State.Role latest = g.roleId == null ? latestRole(app, u) : null;
        if (latest != null) {
            g.roleId = latest.roleId;
            g.boundAt = s.timeText();
        }
        State.Role r = g.roleId == null ? null : s.rolesOf(app, u).get(g.roleId);
        if (r == null) throw new Fail(80009, "未创建游戏角色");
        return r;
    }

    private State.Role latestRole(State.App app, State.User u) {
        State.Role latest = null;
        for (State.Role r : s.rolesOf(app, u).values()) if (latest == null || r.updated > latest.updated) latest = r;
        return latest;
    }

    /** gift/getRole: bound role, balance, Alipay flag and the withdrawal amounts. */
    Object role(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        State.Role r = boundRole(app, u);
        State.GiftAccount g = s.giftAccount(app, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("role_id", r.roleId);
        m.put("role_name", r.roleName);
        m.put("level", r.level);
        m.put("is_Ali", g.aliAccount == null ? "2" : "1");
        m.put("gift_money", State.money(g.balance));
        m.put("trans_level", amounts(app));
        return m;
    }

    /** gift/bindRole: binds the role this user reported last in this app. */
    Object bindRole(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        State.Role latest = latestRole(app, u);
        if (latest == null) throw new Fail(80010, "暂无角色信息，请先进入游戏创建角色");
        State.GiftAccount g = s.giftAccount(app, u);
        g.roleId = latest.roleId;
        g.boundAt = s.timeText();
        return roleEntity(app, u, latest, g);
    }

    private Map<String, Object> roleEntity(State.App app, State.User u, State.Role r, State.GiftAccount g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("role_id", r.roleId);
        m.put("create_date", g.boundAt);
        m.put("role_name", r.roleName);
        m.put("server_id", r.serverId);
        m.put("game_id", app.flag("game_id"));
        m.put("elevel", r.level);
        m.put("money", State.money(g.balance));
        return m;
    }

    /** gift/giftList: status 1 level not reached, 2 claimable, 3 claimed; is_expire_time "2" expired. */
    Object tasks(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        State.Role r = boundRole(app, u);
        if (!c.get("role_id").isEmpty() && !c.get("role_id").equals(r.roleId)) throw new Fail(80009, "该角色未绑定");
        State.GiftAccount g = s.giftAccount(app, u);
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Task t : app.tasks) {
            total = total.add(t.money);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id);
            m.put("day", String.valueOf(t.day));
            m.put("money", State.money(t.money));
            m.put("level", String.valueOf(t.level));
            m.put("game_id", app.flag("game_id"));
            m.put("status", g.claimedTasks.contains(t.id) ? 3 : level(r) >= t.level ? 2 : 1);
            m.put("title", t.title);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_expire_time", app.flag("is_expire_time"));
        m.put("total_money", State.money(total));
        m.put("list", list);
        return m;
    }

    /** gift/taskStatus: claims a reached task's reward into the balance; 90009 when expired. */
    Object claimTask(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        if ("2".equals(app.flag("is_expire_time"))) throw new Fail(90009, "活动已过期");
        State.Role r = boundRole(app, u);
        if (!c.get("role_id").isEmpty() && !c.get("role_id").equals(r.roleId)) throw new Fail(80009, "该角色未绑定");
        String taskId = c.need("task_id", "缺少任务ID");
        State.Task task = null;
        for (State.Task t : app.tasks) if (t.id.equals(taskId)) task = t;
        if (task == null) throw new Fail(90011, "任务不存在");
        State.GiftAccount g = s.giftAccount(app, u);
        if (g.claimedTasks.contains(task.id)) throw new Fail(90012, "该奖励已领取");
        if (level(r) < task.level) throw new Fail(90010, "角色等级未达到领取条件");
        g.claimedTasks.add(task.id);
        g.balance = g.balance.add(task.money);
        return roleEntity(app, u, r, g);   // GiftTaskEntity: money is the new balance
    }

    /** gift/bindAli: the Alipay account and its owner's name for withdrawals. */
    Object bindAli(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        String account = c.need("user_ali_name", "请输入支付宝账号");
        String name = c.need("user_real_name", "请输入支付宝实名姓名");
        State.GiftAccount g = s.giftAccount(app, u);
        g.aliAccount = account;
        g.aliName = name;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_Ali", "1");
        m.put("user_ali_name", account);
        return m;
    }

    /** gift/transfer: Alipay bound, an allowed amount, not over the balance. */
    Object transfer(Call c) {
        State.App app = s.app(c);
        State.User u = s.me(c);
        State.GiftAccount g = s.giftAccount(app, u);
        if (g.aliAccount == null) throw new Fail(80011, "请先绑定支付宝");
        State.Role r = boundRole(app, u);
        if (!c.get("role_id").isEmpty() && !c.get("role_id").equals(r.roleId)) throw new Fail(80009, "该角色未绑定");
        String money = c.need("money", "请选择提现金额");
        if (!money.matches("\\d+") || !amounts(app).contains(Integer.parseInt(money))) {
            throw new Fail(80012, "提现金额不在可选范围内");
        }
        BigDecimal amount = new BigDecimal(money);
        if (amount.compareTo(g.balance) > 0) throw new Fail(80013, "余额不足");
        g.balance = g.balance.subtract(amount);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("money", State.money(amount));
        record.put("ali_account", g.aliAccount);
        record.put("time", s.timeText());
        g.transfers.add(record);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", State.money(amount));
        m.put("gift_money", State.money(g.balance));
        return m;
    }

    private static int level(State.Role r) {
        try {
            return Integer.parseInt(r.level.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<Integer> amounts(State.App app) {
        List<Integer> out = new ArrayList<>();
        for (String part : app.flag("trans_level").split(",")) {
            if (part.trim().matches("\\d+")) out.add(Integer.parseInt(part.trim()));
        }
        return out;
    }
}
