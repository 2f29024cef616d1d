package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonObject;
import com.jalririo.yingyudiandu.server.StubServer.Answer;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.util.Map;

import static com.jalririo.yingyudiandu.server.StubServer.fail;
import static com.jalririo.yingyudiandu.server.StubServer.obj;
import static com.jalririo.yingyudiandu.server.StubServer.ok;
import static com.jalririo.yingyudiandu.server.StubServer.str;

/** Users and sessions: SMS code, register, log in, password/phone change, user info, VIP state, points. */
public class MeApi implements StubServer.Api {

    /** SMS purposes (param {@code type} of USER_SENDCODE). */
    static final String SMS_REGISTER = "1", SMS_PASSWORD = "2", SMS_PHONE = "3";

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
            return ok(info(s, u));
        });
        s.route("USER_LOGIN", r -> {
            User u = s.byPhone(r.p("phone"));
            if (u == null || !u.password.equals(r.p("password"))) return fail(2001, "手机号或密码错误");
            s.login(u);
            return ok(info(s, u));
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
            return ok(info(s, u));
        });
        s.route("GET_USERINFO", r -> ok(info(s, s.needUser(r))));
        s.route("CHECK_LOGIN", r -> ok(obj("uid", s.needUser(r).uid)));
        s.route("USER_ISVIPUSER", r -> {
            User u = s.needUser(r);
            int days = s.vipDays(u);
            if (days == 0) return fail(2001, "您暂未开通会员");
            return ok(obj("days", String.valueOf(days), "expire_time", StubServer.time(u.vipUntil).substring(0, 10)));
        });
        s.route("MAIN_USERINFO_MYINTEGRAL", r -> ok(s.needUser(r).integral));
    }

    /** The user as {@code UserInfoBean.DataBean} (all Strings); {@code is_vip} "0" = VIP as the app stores it. */
    static Map<String, Object> info(StubServer s, User u) {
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
