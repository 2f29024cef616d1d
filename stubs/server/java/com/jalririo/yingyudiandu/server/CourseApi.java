package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalririo.yingyudiandu.server.StubServer.Answer;
import com.jalririo.yingyudiandu.server.StubServer.Order;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * Courses: the course tab and its filters, course detail, episodes (some free to try), the player's STS credentials,
 * buying with points or taking a free course, the bought-courses list, WeChat orders (H5 and app; they stay unpaid
 * unless test code calls {@link StubServer#markPaid}) and the recharge cap. Content: {@code course/*.json}.
 */
public class CourseApi implements StubServer.Api {

    /** User.data key: ids of the courses the user owns, newest first. */
    static final String BOUGHT = "courses";

    @Override
    public void register(StubServer s) {
        // course tab: filters "0" = all, 16 a page; no match at all -> "没有找到相关课程"
        s.route("COURSE_ALLCOURSE", r -> {
            List<JsonObject> l = courses(s, r);
            for (String f : new String[]{"grade", "ceci", "subject", "edition"}) {
                String v = r.p(f);
                l.removeIf(c -> !v.isEmpty() && !"0".equals(v) && !v.equals(str(c, f)));
            }
            if (l.isEmpty()) return fail(2001, "没有找到相关课程");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject c : page(l, Math.max(1, r.i("page", 1)), 16)) out.add(item(c));
            return ok(out);
        });
        s.route("COURSE_COURSESELECTLIST", r -> {
            JsonObject f = s.data(r, "course/filters.json").getAsJsonObject();
            return f.has(r.p("type")) ? ok(f.get(r.p("type"))) : fail(2001, "参数错误");
        });
        // is_buy "0" = owned, "1" = not (logged out: "1"); description_url "" = no introduction page yet
        s.route("COURSE_COURSEDETAIL", r -> {
            User u = s.user(r);
            JsonObject c = course(s, r, r.p("cid"));
            if (c == null) return fail(2001, "内容正在制作中");
            int sales = c.get("sale_num").getAsInt();
            for (User o : s.users.values()) if (bought(o).contains(str(c, "id"))) sales++;
            return ok(obj("title", str(c, "name"), "course_num", c.getAsJsonArray("episodes").size(), "sale_num", sales,
                    "integral", c.get("integral").getAsInt(), "price", str(c, "price"), "img", str(c, "img"),
                    "is_buy", owns(u, c) ? "0" : "1", "code", 2000, "user_integral", u == null ? 0 : u.integral,
                    "notice", str(config(s, r), "notice"), "goods_id", str(c, "goods_id"), "description_url", str(c, "intro")));
        });
        // episodes of course cid, 10 a page; past the end (or none) -> not 2000
        s.route("COURSE_COURSEDIRECTORY", r -> {
            s.user(r);
            JsonObject c = course(s, r, r.p("cid"));
            List<Map<String, Object>> l = new ArrayList<>();
            if (c != null) {
                for (JsonElement e : c.getAsJsonArray("episodes")) {
                    JsonObject ep = e.getAsJsonObject();
                    l.add(obj("id", str(ep, "id"), "title", str(ep, "title"), "time", str(ep, "time"), "titleimg", str(c, "img"),
                            "try_watch", ep.get("try_watch").getAsInt()));
                }
            }
            l = page(l, Math.max(1, r.i("page", 1)), 10);
            return l.isEmpty() ? fail(2001, "内容正在制作中") : ok(l);
        });
        // the two web tabs under the player
        s.route("COURSE_VIDEOINFO", r -> {
            s.user(r);
            if (episode(s, r, r.p("video_id")) == null) return fail(2001, "视频不存在");
            String q = "?video_id=" + r.p("video_id");
            return ok(obj("knowledge_url", r.base + "media/course/knowledge.html" + q, "practice_url", r.base + "media/course/practice.html" + q));
        });
        // play credentials: only for an episode free to try or of an owned course
        s.route("COURSE_VIDEOBYSTS", r -> {
            User u = s.needUser(r);
            JsonObject[] at = episode(s, r, r.p("video_id"));
            if (at == null) return fail(2001, "视频不存在");
            if (at[1].get("try_watch").getAsInt() != 1 && !owns(u, at[0])) return fail(2001, "请先购买课程");
            return ok(obj("vid", "v" + str(at[1], "id"), "AccessKeyId", "STS." + s.hex(8), "AccessKeySecret", s.hex(16),
                    "SecurityToken", s.hex(32), "Expiration", StubServer.time(System.currentTimeMillis() + 3600_000)));
        });
        // buy with points: deducts when the balance allows
        s.route("MAIN_COURSELIST_BUYVIDEOINTEGRAL", r -> {
            User u = s.needUser(r);
            JsonObject c = forSale(s, r, u);
            int price = c.get("integral").getAsInt();
            if (price > 0 && !s.points(u, -price, "购买课程")) return fail(2001, "积分不足");
            bought(u).add(0, str(c, "id"));
            return ok(obj("video_type", str(c, "id"), "integral", u.integral));
        });
        // with video_type: take a free course; without: the user's courses, 16 a page
        s.route("MAIN_COURSELIST_BUYFREEVIDEOTYPE", r -> {
            User u = s.needUser(r);
            if (r.p("video_type").isEmpty()) {
                if (bought(u).isEmpty()) return fail(2001, "您还没有购买课程");
                List<Map<String, Object>> l = new ArrayList<>();
                for (String id : page(bought(u), Math.max(1, r.i("page", 1)), 16)) l.add(item(course(s, r, id)));
                return ok(l);
            }
            JsonObject c = forSale(s, r, u);
            if (!free(c)) return fail(2001, "该课程需要购买");
            bought(u).add(0, str(c, "id"));
            return ok(obj("video_type", str(c, "id")));
        });
        s.route("MAIN_h5_wxpay_pay", r -> {
            Order o = s.order(s.needUser(r), r.p("type"), goods(s, r));
            return ok(obj("trade_url", r.base + "media/pay/h5pay.html?trade_no=" + o.no, "trade_no", o.no));
        });
        s.route("MAIN_h5_check_pay", r -> {
            Order o = s.findOrder(r.p("trade_no"));
            if (o == null) return fail(2001, "订单不存在");
            return o.paid ? ok(obj("trade_no", o.no)) : fail(2001, "未支付");
        });
        // WeChat app pay: the caller takes code 0 as the order made
        s.route("MAIN_wxpay_pay_www", r -> {
            Order o = s.order(s.needUser(r), r.p("type"), goods(s, r));
            String partner = str(config(s, r), "partnerid"), nonce = s.hex(16),
                    ts = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + o.no + "&timestamp=" + ts);
            return obj("code", 0, "msg", "成功", "data",
                    obj("prepayid", o.no, "partnerid", partner, "noncestr", nonce, "timestamp", ts, "sign", sign));
        });
        // system settings by id (5 = most yuan one recharge may be)
        s.route("SITE_GETCONFIGSYSTEM", r -> {
            JsonObject sys = config(s, r).getAsJsonObject("system");
            return sys.has(r.p("id")) ? ok(sys.get(r.p("id")).getAsInt()) : fail(2001, "参数错误");
        });
        s.onPaid.put("buyvideo", o -> {
            if (!bought(o.user).contains(o.params.get("video_type"))) bought(o.user).add(0, o.params.get("video_type"));
        });
        s.onPaid.put("cz", o -> s.points(o.user, Integer.parseInt(o.params.get("points")), "充值"));
    }

    static List<JsonObject> courses(StubServer s, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data(r, "course/courses.json").getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject course(StubServer s, Req r, String id) {
        for (JsonObject c : courses(s, r)) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** {course, episode} of the episode id, or null. */
    static JsonObject[] episode(StubServer s, Req r, String id) {
        for (JsonObject c : courses(s, r)) {
            for (JsonElement e : c.getAsJsonArray("episodes")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) return new JsonObject[]{c, e.getAsJsonObject()};
            }
        }
        return null;
    }

    static JsonObject config(StubServer s, Req r) {
        return s.data(r, "course/config.json").getAsJsonObject();
    }

    static Map<String, Object> item(JsonObject c) {
        return obj("id", str(c, "id"), "name", str(c, "name"), "title", str(c, "title"), "img", str(c, "img"));
    }

    @SuppressWarnings("unchecked")
    static List<String> bought(User u) {
        return (List<String>) u.data.computeIfAbsent(BOUGHT, k -> new ArrayList<String>());
    }

    static boolean owns(User u, JsonObject c) {
        return u != null && bought(u).contains(str(c, "id"));
    }

    static boolean free(JsonObject c) {
        return c.get("integral").getAsInt() <= 0 || Double.parseDouble(str(c, "price")) <= 0;
    }

    /** The course of params video_type + goods_id that the user does not own yet. */
    static JsonObject forSale(StubServer s, Req r, User u) {
        JsonObject c = course(s, r, r.p("video_type"));
        if (c == null || !str(c, "goods_id").equals(r.p("goods_id"))) throw new Answer(2001, "商品不存在");
        if (owns(u, c)) throw new Answer(2001, "该套视频已经购买");
        return c;
    }

    /**
     * What a WeChat order of param type sells, as the order's params: a course ("buyvideo", at its price), points
     * ("cz": money in whole yuan up to the recharge cap), or another area's goods it registered in onPaid.
     */
    static Map<String, String> goods(StubServer s, Req r) {
        Map<String, String> p = new HashMap<>(r.params);
        String type = r.p("type");
        if ("buyvideo".equals(type)) {
            JsonObject c = forSale(s, r, s.needUser(r));
            if (free(c)) throw new Answer(2001, "免费课程无需支付");
            p.put("money", str(c, "price"));
        } else if ("cz".equals(type)) {
            JsonObject cfg = config(s, r);
            int max = cfg.getAsJsonObject("system").get("5").getAsInt(), yuan = r.i("money", 0);
            if (yuan <= 0) throw new Answer(2001, "请输入正确的金额");
            if (yuan > max) throw new Answer(2001, "单次充值不能高于" + max + "元");
            p.put("points", String.valueOf(yuan * cfg.get("points_per_yuan").getAsInt()));
        } else if (!s.onPaid.containsKey(type)) {
            throw new Answer(2001, "商品不存在");
        }
        return p;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
