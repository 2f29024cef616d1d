package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalririo.yingyudiandu.server.StubServer.Answer;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jalririo.yingyudiandu.server.StubServer.fail;
import static com.jalririo.yingyudiandu.server.StubServer.obj;
import static com.jalririo.yingyudiandu.server.StubServer.ok;
import static com.jalririo.yingyudiandu.server.StubServer.page;
import static com.jalririo.yingyudiandu.server.StubServer.str;

/**
 * Users and sessions: SMS code, register, log in, password/phone change, user info and its edit, VIP goods and state,
 * points and their log, daily tasks, messages, feedback. Data: {@code me/*.json}.
 */
public class MeApi implements StubServer.Api {

    /** SMS purposes (param {@code type} of USER_SENDCODE). */
    static final String SMS_REGISTER = "1", SMS_PASSWORD = "2", SMS_PHONE = "3";
    /** User.data keys: task id -> day of its last claim; feedback, newest first; set once the profile was edited. */
    static final String CLAIMS = "me_claims", FEEDBACK = "me_feedback", EDITED = "me_edited";
    static final int NAME_MAX = 12;

    @Override
    public void register(StubServer s) {
        s.route("USER_SENDCODE", r -> {
            String phone = phone(r), type = r.p("type");
            boolean known = s.byPhone(phone) != null;
            if (SMS_REGISTER.equals(type) || SMS_PHONE.equals(type)) {
                if (known) return fail(2001, "该手机号已注册");
            } else if (SMS_PASSWORD.equals(type)) {
                if (!known) return fail(2001, "该手机号未注册");
            } else {
                return fail(2001, "参数错误");
            }
            s.sendSms(phone, type);
            return ok(obj("phone", phone));
        });
        s.route("USER_REGISTER", r -> {
            String phone = phone(r), password = password(r);
            if (s.byPhone(phone) != null) return fail(2001, "该手机号已注册");
            code(s, r, phone, SMS_REGISTER);
            JsonObject d = s.data(r, "me/defaults.json").getAsJsonObject();
            User u = s.newUser(phone, password);
            u.name = "用户" + phone.substring(7);
            u.sex = str(d, "sex");
            u.age = str(d, "age");
            u.avatar = str(d, "avatar");
            u.shareImg = str(d, "share_img");
            u.gradeId = str(d, "grade_id");
            u.gradeName = str(d, "gradename");
            u.channel = r.p("channel");
            s.points(u, d.get("integral").getAsInt(), str(d, "integral_name"));
            s.login(u);
            return ok(info(s, r, u));
        });
        s.route("USER_LOGIN", r -> {
            User u = s.byPhone(r.p("phone"));
            if (u == null || !u.password.equals(r.p("password"))) return fail(2001, "手机号或密码错误");
            s.login(u);
            return ok(info(s, r, u));
        });
        // forgotten or changed password: by SMS code, logged in or not
        s.route("USER_UPDATEPASSWORD", r -> {
            String phone = phone(r), password = password(r);
            User u = s.byPhone(phone);
            if (u == null) return fail(2001, "该手机号未注册");
            code(s, r, phone, SMS_PASSWORD);
            u.password = password;
            return ok(obj("phone", phone));
        });
        s.route("USER_UPDATEPHONE", r -> {
            User u = s.needUser(r);
            String phone = phone(r);
            if (s.byPhone(phone) != null) return fail(2001, "该手机号已注册");
            code(s, r, phone, SMS_PHONE);
            u.phone = phone;
            return ok(info(s, r, u));
        });
        s.route("GET_USERINFO", r -> ok(info(s, r, s.needUser(r))));
        // exactly one of name, grade_id ("1".."9"), avatar (path of an object uploaded to the OSS stand-in)
        s.route("USER_EDITINFO", r -> {
            User u = s.needUser(r);
            String name = r.p("name"), grade = r.p("grade_id"), avatar = r.p("avatar");
            if ((name.isEmpty() ? 0 : 1) + (grade.isEmpty() ? 0 : 1) + (avatar.isEmpty() ? 0 : 1) != 1) return fail(2001, "参数错误");
            if (!name.isEmpty()) {
                if (name.length() > NAME_MAX) return fail(2001, "昵称不能超过" + NAME_MAX + "个字");
                u.name = name;
            } else if (!grade.isEmpty()) {
                JsonArray grades = s.data(r, "me/defaults.json").getAsJsonObject().getAsJsonArray("grades");
                int g = r.i("grade_id", 0);
                if (g < 1 || g > grades.size()) return fail(2001, "年级不存在");
                u.gradeId = String.valueOf(g);
                u.gradeName = grades.get(g - 1).getAsString();
            } else {
                String key = null;
                for (String k : s.objects.keySet()) if (avatar.startsWith("/") && k.endsWith(avatar)) key = k;
                if (key == null) return fail(2001, "头像上传失败,请重新上传");
                u.avatar = r.base + key.substring(1);
            }
            u.data.put(EDITED, true);
            return ok(info(s, r, u));
        });
        s.route("USER_VIPGOODSINFO", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "me/vip.json").getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                l.add(obj("id", str(g, "id"), "price", str(g, "price"), "descrip", str(g, "descrip")));
            }
            return ok(l);
        });
        // a paid "buyvip" order (PayInfoActivity, goods_id) adds the goods' days
        s.onPaid.put("buyvip", o -> {
            for (JsonElement e : s.data("me/vip.json").getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                if (str(g, "id").equals(o.params.get("goods_id"))) s.addVipDays(o.user, g.get("days").getAsInt());
            }
        });
        s.route("CHECK_LOGIN", r -> ok(obj("uid", s.needUser(r).uid)));
        s.route("USER_ISVIPUSER", r -> {
            User u = s.needUser(r);
            int days = s.vipDays(u);
            if (days == 0) return fail(2001, "您暂未开通会员");
            return ok(obj("days", String.valueOf(days), "expire_time", StubServer.time(u.vipUntil).substring(0, 10)));
        });
        s.route("MAIN_USERINFO_MYINTEGRAL", r -> ok(s.needUser(r).integral));
        // the points log, newest first, 16 a page
        s.route("MAIN_USERINFO_INTEGRALLIST", r -> {
            List<Map<String, Object>> l = page(s.needUser(r).pointLog, Math.max(1, r.i("page", 1)), 16);
            return l.isEmpty() ? fail(2001, "暂无积分记录") : ok(l);
        });
        // the messages of MAIN_USERINFO_GETBADGE (all grades or the user's), newest first
        s.route("MAIN_USERINFO_MESSAGELIST", r -> {
            User u = s.needUser(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "me/messages.json").getAsJsonArray()) {
                String grade = str(e.getAsJsonObject(), "grade_id");
                if (grade.isEmpty() || grade.equals(u.gradeId)) l.add(e.getAsJsonObject());
            }
            l.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject m : l) {
                out.add(obj("id", str(m, "id"), "title", str(m, "title"), "create_time", str(m, "create_time"), "content", str(m, "content")));
            }
            return out.isEmpty() ? fail(2001, "暂无消息") : ok(out);
        });
        // status "0" to do, "1" claimable, "999" claimed (today; a task marked "once": ever); logged out: all "0"
        s.route("MAIN_USERINFO_TASKLIST", r -> {
            User u = s.user(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "me/tasks.json").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                String status = u == null ? "0" : status(u, t), score = str(t, "score");
                l.add(obj("id", t.get("id").getAsInt(), "name", str(t, "name"), "status", status,
                        "text", "1".equals(status) ? "领取" : "999".equals(status) ? "已完成" : str(t, "text"),
                        "showscore", "+" + score + "积分", "score", score, "valueshow", score,
                        "url", str(t, "url").isEmpty() ? "0" : str(t, "url"), "explain", str(t, "explain")));
            }
            return ok(l);
        });
        // claims task "type" (its own points; the ad video's on the ad's reward, the app cannot show it done before)
        s.route("MAIN_USERINFO_INTEGRALTASK_NEW", r -> {
            User u = s.needUser(r);
            JsonObject t = null;
            for (JsonElement e : s.data(r, "me/tasks.json").getAsJsonArray()) {
                if (str(e.getAsJsonObject(), "id").equals(r.p("type"))) t = e.getAsJsonObject();
            }
            if (t == null) return fail(2001, "任务不存在");
            String status = status(u, t);
            if ("999".equals(status)) return fail(2001, "该任务已领取");
            if ("0".equals(status) && !"video".equals(str(t, "when"))) return fail(2001, "任务还未完成");
            claims(u).put(str(t, "id"), today());
            s.points(u, t.get("score").getAsInt(), str(t, "name"));
            return ok(obj("integral", u.integral));
        });
        s.route("FanKui", r -> {
            User u = s.needUser(r);
            String content = r.p("content");
            if (content.length() < 10) return fail(2001, "输入的字数不得小于10个字");
            if (content.length() > 150) return fail(2001, "最多可以输入150个字");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> l = (List<Map<String, Object>>) u.data.computeIfAbsent(FEEDBACK, k -> new ArrayList<>());
            l.add(0, obj("type", r.p("type"), "content", content, "devicebrand", r.p("devicebrand"), "systemmodel", r.p("systemmodel"),
                    "systemversion", r.p("systemversion"), "appversion", r.p("appversion"), "create_time", StubServer.now()));
            return obj("code", 2000, "msg", "提交成功，感谢您的反馈！", "data", obj("id", String.valueOf(l.size())));
        });
    }

    static String today() {
        return StubServer.now().substring(0, 10);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> claims(User u) {
        return (Map<String, String>) u.data.computeIfAbsent(CLAIMS, k -> new HashMap<String, String>());
    }

    /** A task's status for the user: claimed, or done by its rule ("when") and claimable, or still to do. */
    static String status(User u, JsonObject t) {
        String claimed = claims(u).get(str(t, "id")), when = str(t, "when");
        if (claimed != null && (t.has("once") || claimed.equals(today()))) return "999";
        List<Map<String, Object>> recited = ReciteApi.records(u);
        boolean done = "daily".equals(when) || ("profile".equals(when) && u.data.containsKey(EDITED))
                || ("recite".equals(when) && !recited.isEmpty() && ((String) recited.get(0).get("collect_time")).startsWith(today()));
        return done ? "1" : "0";
    }

    /**
     * The user as {@code UserInfoBean.DataBean} (all Strings); {@code is_vip} "0" = VIP as the app stores it;
     * {@code istasklistread} "1" (no task dot) while no task is claimable.
     */
    static Map<String, Object> info(StubServer s, Req r, User u) {
        u.tasklistRead = "1";
        for (JsonElement e : s.data(r, "me/tasks.json").getAsJsonArray()) {
            if ("1".equals(status(u, e.getAsJsonObject()))) u.tasklistRead = "0";
        }
        return obj("uid", u.uid, "key", u.key, "username", u.phone, "name", u.name, "sex", u.sex, "age", u.age,
                "avatar", u.avatar, "originavatar", u.avatar, "grade_id", u.gradeId, "gradename", u.gradeName,
                "integral", String.valueOf(u.integral), "create_time", u.createTime, "login_time", u.loginTime,
                "last_time", u.lastTime, "regsource", "app", "regchannel", u.channel, "invite_code", "YQ" + u.uid,
                "istasklistread", u.tasklistRead, "share_img", u.shareImg, "is_vip", s.vipDays(u) > 0 ? "0" : "1");
    }

    static String phone(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) throw new Answer(2001, "请输入正确的手机号");
        return phone;
    }

    static String password(Req r) {
        String p = r.p("password");
        if (p.length() < 6 || p.length() > 16) throw new Answer(2001, "密码为6-16位");
        return p;
    }

    static void code(StubServer s, Req r, String phone, String type) {
        if (!s.useSms(phone, type, r.p("code"))) throw new Answer(2001, "验证码错误或已过期");
    }
}
