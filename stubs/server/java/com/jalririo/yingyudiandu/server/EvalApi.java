package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalririo.yingyudiandu.server.StubServer.Answer;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static com.jalririo.yingyudiandu.server.StubServer.DAY;
import static com.jalririo.yingyudiandu.server.StubServer.fail;
import static com.jalririo.yingyudiandu.server.StubServer.filter;
import static com.jalririo.yingyudiandu.server.StubServer.obj;
import static com.jalririo.yingyudiandu.server.StubServer.ok;
import static com.jalririo.yingyudiandu.server.StubServer.page;
import static com.jalririo.yingyudiandu.server.StubServer.str;

/**
 * Evaluation: remaining uses or day pass and the deduction per scored item, best score and ranking per item (the
 * reading parts of {@code reading/content.json}), pronunciation-correction clips ({@code media/eval/words/}), the
 * evaluation packages (WeChat order type "bst", exchange by points), the OSS key for the recording upload, the
 * 同步训练 pickers (books.json + reading content) and the 听说机考 exam ({@code eval/jk.json}: textbooks, units, question
 * types with their timing, questions). JKCOMMON_* and the literal data URLs answer code 0 (99 = log in again),
 * the rest 2000. Settings: {@code eval/config.json}.
 */
public class EvalApi implements StubServer.Api {

    /** User.data keys: uses left, day pass end (ms), deduction counter "v", bought packages, best score per item. */
    static final String USES = "eval_uses", UNTIL = "eval_until", V = "eval_v", BAO = "eval_bao", SCORES = "eval_scores";
    static final String JK = "eval/jk.json";
    /** Words scoring below this (of 100) get a correction clip. */
    static final int WEAK = 60;
    static final int RANK_PAGE = 12;

    @Override
    public void register(StubServer s) {
        s.route("SPOKENTEST_RESIDUALTIMES", r -> ok(quota(s, s.needUser(r))));
        // one use per scored item; "v" is the counter of the last answer, so a repeated request is counted once
        s.route("KouJiFen", r -> {
            User u = s.needUser(r);
            if (days(u) == 0) {
                int uses = uses(s, u);
                if (uses <= 0) return fail(2003, "您的评测次数已用完，请购买评测包");
                if (r.p("v").equals(String.valueOf(v(u)))) {
                    u.data.put(USES, uses - 1);
                    u.data.put(V, v(u) + 1);
                }
            }
            return ok(quota(s, u));
        });
        // the user's best score on the item; is_jiuyin "1" = no correction clips for its words
        s.route("JuFenShu", r -> {
            User u = s.needUser(r);
            JsonObject[] it = item(s, r, r.p("spoken_id"));
            if (it == null) return fail(2001, "内容不存在");
            Map<String, Object> best = scores(u).get(r.p("spoken_id"));
            boolean clips = false;
            for (String w : words(str(it[1], "english"))) clips |= clip(s, r, w, false) != null;
            return ok(obj("score", best == null ? 0 : best.get("score"), "is_jiuyin", clips ? "0" : "1"));
        });
        // record = base64 of [{word, score}]: a clip pair for every weak word, plus the item's model reading
        s.route("SPOKENTEST_GETEXPLAINXF", r -> {
            s.needUser(r);
            JsonObject[] it = item(s, r, r.p("spoken_id"));
            if (it == null) return fail(2001, "内容不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (String[] ws : record(r.p("record"))) {
                String audio = clip(s, r, ws[0], false);
                if (audio != null && score(ws[1]) < WEAK && seen.add(audio)) {
                    list.add(obj("audio", audio, "explain_audio", clip(s, r, ws[0], true)));
                }
            }
            if (list.isEmpty()) return fail(2001, "没有需要纠正的单词");
            String english = str(it[1], "english");
            return ok(obj("explain_audio", words(english).size() == 1 ? clip(s, r, english, true) : null,
                    "audio", ReadingApi.part(r, it[0], it[1]).get("audiooss"), "list", list));
        });
        // keeps the best score (the latest of equal ones) with its recording for the ranking
        s.route("SPOKENTEST_UPLOADRANKLOG", r -> {
            User u = s.needUser(r);
            String id = r.p("spoken_id");
            int score = r.i("score", -1);
            if (item(s, r, id) == null) return fail(2001, "内容不存在");
            if (score < 0 || score > 100) return fail(2001, "分数错误");
            Map<String, Object> best = scores(u).get(id);
            if (best == null || score >= (Integer) best.get("score")) {
                scores(u).put(id, obj("score", score, "oss_url", r.p("oss_url"), "time", System.currentTimeMillis()));
            }
            return ok(obj("score", scores(u).get(id).get("score")));
        });
        // best scores on the item, highest (then earliest) first, RANK_PAGE a page; the user's own place on top
        s.route("Rank", r -> {
            User me = s.optUser(r);
            String id = r.p("spoken_id"), bucket = str(config(s), "oss_bucket");
            List<Map<String, Object>> all = new ArrayList<>();
            for (User o : s.users.values()) {
                Map<String, Object> b = scores(o).get(id);
                if (b == null) continue;
                String oss = (String) b.get("oss_url");
                all.add(obj("uid", o.uid, "username", o.name, "score", b.get("score"), "avatar", o.avatar,
                        "audio_url", oss.isEmpty() ? null : r.base + bucket + oss, "time", b.get("time")));
            }
            all.sort((a, b) -> {
                int c = Integer.compare((Integer) b.get("score"), (Integer) a.get("score"));
                return c != 0 ? c : Long.compare((Long) a.get("time"), (Long) b.get("time"));
            });
            Map<String, Object> mine = null;
            int place = 0;
            for (int i = 0; i < all.size() && me != null; i++) {
                if (all.get(i).get("uid").equals(me.uid)) {
                    mine = all.get(i);
                    place = i + 1;
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : page(all, Math.max(1, r.i("page", 1)), RANK_PAGE)) {
                rows.add(obj("username", a.get("username"), "score", String.valueOf(a.get("score")), "avatar", a.get("avatar"),
                        "audio_url", a.get("audio_url")));
            }
            return ok(obj("username", me == null ? "" : me.name, "avatar", me == null ? "" : me.avatar,
                    "score", mine == null ? "暂无成绩" : String.valueOf(mine.get("score")),
                    "user_rank", mine == null ? "暂无排名" : String.valueOf(place),
                    "audio_url", mine == null ? null : mine.get("audio_url"), "rankinfo", rows.isEmpty() ? null : rows));
        });
        s.route("GetSpokenTestGoods", r -> {
            s.user(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "eval/config.json").getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                l.add(obj("id", str(g, "id"), "type", str(g, "type"), "price", g.get("price"), "img", str(g, "img")));
            }
            return ok(l);
        });
        // uses for points (the type "3" package's price a use): 6001 when the balance does not allow it
        s.route("Exchange", r -> {
            User u = s.needUser(r);
            JsonObject cfg = config(s);
            int num = r.i("num", 0), min = cfg.get("min_exchange").getAsInt();
            if (num < min) return fail(2001, "最少兑换" + min + "次");
            long cost = (long) num * goods(cfg, "type", "3").get("price").getAsInt();
            if (cost > u.integral || !s.points(u, (int) -cost, "兑换评测次数")) return fail(6001, "积分不足");
            u.data.put(USES, uses(s, u) + num);
            bao(u).add(0, obj("name", "积分兑换评测" + num + "次", "create_time", StubServer.now()));
            return obj("code", 2000, "msg", "兑换成功，获得" + num + "次评测", "data", quota(s, u));
        });
        s.route("GET_BAO", r -> ok(bao(s.needUser(r))));
        // a paid package: its uses or its days
        s.onPaid.put("bst", o -> {
            JsonObject g = goods(config(s), "id", o.params.get("spoken_goods_id"));
            if (g == null) return;
            if (g.has("days")) {
                long until = Math.max(until(o.user), System.currentTimeMillis());
                o.user.data.put(UNTIL, until + g.get("days").getAsInt() * DAY);
            } else {
                o.user.data.put(USES, uses(s, o.user) + g.get("uses").getAsInt());
            }
            bao(o.user).add(0, obj("name", str(g, "name"), "create_time", StubServer.now()));
        });
        // temporary key of the OSS stand-in (StubServer keeps what is uploaded with it)
        s.route("oss_sts", r -> {
            User u = s.needUser(r);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return ok(obj("RequestId", s.hex(8), "AssumedRoleUser", obj("Arn", "acs:ram::stub:role/upload/" + u.uid,
                    "AssumedRoleId", s.hex(6) + ":" + u.uid), "Credentials", obj("SecurityToken", s.hex(32),
                    "AccessKeyId", "STS." + s.hex(8), "AccessKeySecret", s.hex(16),
                    "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)))));
        });
        s.route("MAIN_APPAPI_ESPEAKLIET", r -> ok(s.data(r, "eval/config.json").getAsJsonObject().get("espeak")));

        // 同步训练: grades that have books, the books of a grade; units/lessons are HOME_UNIT / HOME_NEIRONG (ReadingApi)
        s.route("LISTEN_GRADE_LIST", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "eval/config.json").getAsJsonObject().getAsJsonArray("listen_grades")) {
                JsonObject g = e.getAsJsonObject();
                if (!books(s, r, str(g, "gid")).isEmpty()) {
                    l.add(obj("id", g.get("gid").getAsInt(), "gid", g.get("gid").getAsInt(), "name", str(g, "name"), "image", str(g, "image")));
                }
            }
            return l.isEmpty() ? fail(2001, "内容上传中，敬请期待~") : ok(l);
        });
        s.route("LISTEN_BOOK_LIST", r -> {
            List<Map<String, Object>> l = books(s, r, r.p("gid"));
            return l.isEmpty() ? fail(2001, "内容正在制作中") : ok(l);
        });
        // the literal data URLs of the 点读评测 chapter and lesson screens
        s.route("chapters", r -> {
            List<Map<String, Object>> units = ReadingApi.units(s, r);
            return units.isEmpty() ? fail(1, "内容正在制作中") : obj("code", 0, "msg", "成功", "data", units);
        });
        // https://api.example/api?token=... (NormalExpandActivity): the volumes with their books that have lessons;
        // grade_id a grade's gid = that grade only, any other value (the tools' link sends 1) = every grade
        s.route("", r -> {
            JsonObject cat = s.data(r, "books.json").getAsJsonObject();
            List<JsonObject> all = filter(cat.get("books"), "gid", r.p("grade_id"));
            if (all.isEmpty()) all = filter(cat.get("books"), "gid", "");
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement g : cat.getAsJsonArray("grades")) {
                JsonObject go = g.getAsJsonObject();
                List<Map<String, Object>> books = new ArrayList<>();
                for (JsonObject b : all) {
                    if (str(b, "gid").equals(str(go, "gid")) && str(b, "ceci").equals(str(go, "ceci")) && ReadingApi.book(s, r, str(b, "id")) != null) {
                        books.add(obj("id", str(b, "id"), "name", str(b, "name")));
                    }
                }
                if (!books.isEmpty()) l.add(obj("name", str(go, "name"), "books", books));
            }
            return l.isEmpty() ? fail(1, "内容正在制作中") : jkOk(l);
        });
        s.route("courseContent", r -> {
            JsonObject[] at = ReadingApi.find(s, r, r.p("cid"), "");
            List<Map<String, Object>> pages = new ArrayList<>();
            int order = 0;
            for (JsonElement p : at == null ? new JsonArray() : at[1].getAsJsonArray("pages")) {
                List<Map<String, Object>> parts = new ArrayList<>();
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("parts")) {
                    Map<String, Object> part = ReadingApi.part(r, p.getAsJsonObject(), e.getAsJsonObject());
                    part.put("order", String.valueOf(++order));
                    parts.add(part);
                }
                pages.add(obj("pic_part", parts));
            }
            return order == 0 ? fail(1, "内容正在制作中") : obj("code", 0, "msg", "成功", "data", pages);
        });

        // 听说机考
        s.route("JKCOMMON_GRADELIET", r -> {
            jk(s, r);
            String grade = r.p("grade_id");
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (JsonElement e : s.data(r, JK).getAsJsonObject().getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (grade.isEmpty() || "null".equals(grade) || "0".equals(grade) || grade.equals(str(b, "grade"))) {
                    groups.computeIfAbsent(str(b, "group"), k -> new ArrayList<>()).add(obj("name", str(b, "name"),
                            "grade", str(b, "grade"), "edition", str(b, "edition"), "ceci", str(b, "ceci")));
                }
            }
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) l.add(obj("name", g.getKey(), "list", g.getValue()));
            return l.isEmpty() ? fail(1, "暂无教材") : jkOk(l);
        });
        s.route("JKCOMMON_UNITLIST", r -> {
            jk(s, r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonObject u : units(s, r)) l.add(obj("id", str(u, "id"), "name", str(u, "name")));
            return l.isEmpty() ? fail(1, "暂无单元") : jkOk(l);
        });
        // question types that have questions in the unit, with their timing and instructions
        s.route("JKCOMMON_TPPELIST", r -> {
            jk(s, r);
            JsonObject jk = s.data(r, JK).getAsJsonObject();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement t : jk.getAsJsonArray("types")) {
                if (!questions(s, r, str(t.getAsJsonObject(), "type")).isEmpty()) l.add(t.getAsJsonObject());
            }
            return l.isEmpty() ? fail(1, "暂时还没有机考题型") : jkOk(l);
        });
        s.route("JKCOMMON_TITOPLIST", r -> {
            jk(s, r);
            List<String> ids = new ArrayList<>();
            for (JsonObject q : questions(s, r, r.p("type"))) ids.add(str(q, "id"));
            return ids.isEmpty() ? fail(1, "暂无题目") : jkOk(ids);
        });
        question(s, "JKCOMMON_GETSUBJECTONE", "1", "2");
        question(s, "JKCOMMON_GETLISTENRECORD", "3");
        question(s, "JKCOMMON_LISTENANSWERINFO", "4", "5");
        question(s, "JKCOMMON_SPOKENTEXTINFO", "6");
        question(s, "JKCOMMON_SPOKENTOPICINFO", "7");
        question(s, "JKCOMMON_SPOKENIMAGEINFO", "8");
    }

    // ---------------------------------------------------------------- uses, day pass, packages

    static JsonObject config(StubServer s) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "eval/config.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject goods(JsonObject cfg, String field, String value) {
        for (JsonElement e : cfg.getAsJsonArray("goods")) if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Uses left; a new user starts with the free ones. */
    static int uses(StubServer s, User u) {
        return (Integer) u.data.computeIfAbsent(USES, k -> config(s).get("free_uses").getAsInt());
    }

    static int v(User u) {
        return (Integer) u.data.getOrDefault(V, 0);
    }

    static long until(User u) {
        return (Long) u.data.getOrDefault(UNTIL, 0L);
    }

    /** Days of the day pass left (a started day counts), 0 = none. */
    static int days(User u) {
        long left = until(u) - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }

    /** As {@code IntegralBean.DataBean}: expire_time > 0 = day pass (days), else cur_count uses. */
    static Map<String, Object> quota(StubServer s, User u) {
        return obj("v", String.valueOf(v(u)), "integral", String.valueOf(u.integral), "expire_time", days(u),
                "cur_count", String.valueOf(uses(s, u)));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> bao(User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent(BAO, k -> new ArrayList<Map<String, Object>>());
    }

    // ---------------------------------------------------------------- items, scores, clips

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> scores(User u) {
        return (Map<String, Map<String, Object>>) u.data.computeIfAbsent(SCORES, k -> new LinkedHashMap<String, Map<String, Object>>());
    }

    /** {page, part} of the reading part with this id, or null. */
    static JsonObject[] item(StubServer s, Req r, String id) {
        for (Map.Entry<String, JsonElement> b : s.data(r, ReadingApi.CONTENT).getAsJsonObject().entrySet()) {
            for (JsonElement u : b.getValue().getAsJsonObject().getAsJsonArray("units")) {
                for (JsonElement c : u.getAsJsonObject().getAsJsonArray("lessons")) {
                    for (JsonElement p : c.getAsJsonObject().getAsJsonArray("pages")) {
                        for (JsonElement part : p.getAsJsonObject().getAsJsonArray("parts")) {
                            if (str(part.getAsJsonObject(), "id").equals(id)) return new JsonObject[]{p.getAsJsonObject(), part.getAsJsonObject()};
                        }
                    }
                }
            }
        }
        return null;
    }

    static List<String> words(String text) {
        List<String> l = new ArrayList<>();
        for (String w : text.split("[^A-Za-z']+")) if (!w.isEmpty()) l.add(w);
        return l;
    }

    /** URL of the word's clip (slow = said slowly and spelt), null when there is none. */
    static String clip(StubServer s, Req r, String word, boolean slow) {
        String f = "media/eval/words/" + word.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "") + (slow ? "_slow" : "") + ".wav";
        return new File(s.dataDir, f).isFile() ? r.base + f : null;
    }

    /** The (word, score) pairs of a record, none when it is not one. */
    static List<String[]> record(String b64) {
        List<String[]> l = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8)).getAsJsonArray()) {
                l.add(new String[]{str(e.getAsJsonObject(), "word"), str(e.getAsJsonObject(), "score")});
            }
        } catch (RuntimeException e) {
            // not a record
        }
        return l;
    }

    static int score(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    // ---------------------------------------------------------------- 同步训练 and 听说机考

    /** The books of grade gid, titled with their volume (e.g. "人教版PEP上册"). */
    static List<Map<String, Object>> books(StubServer s, Req r, String gid) {
        JsonObject cat = s.data(r, "books.json").getAsJsonObject();
        String gradeName = "";
        for (JsonElement g : s.data(r, "eval/config.json").getAsJsonObject().getAsJsonArray("listen_grades")) {
            if (str(g.getAsJsonObject(), "gid").equals(gid)) gradeName = str(g.getAsJsonObject(), "name");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "gid").equals(gid)) continue;
            String volume = "";
            for (JsonElement g : cat.getAsJsonArray("grades")) {
                JsonObject go = g.getAsJsonObject();
                if (str(go, "gid").equals(gid) && str(go, "ceci").equals(str(b, "ceci"))) {
                    volume = str(go, "name").startsWith(gradeName) ? str(go, "name").substring(gradeName.length()) : str(go, "name");
                }
            }
            String pic = str(b, "famous");
            l.add(obj("bookid", str(b, "id"), "title", str(b, "name") + volume, "pic", pic.isEmpty() ? null : pic));
        }
        return l;
    }

    /** A stale or wrong key asks the exam screens to log in again with code 99. */
    static void jk(StubServer s, Req r) {
        try {
            s.user(r);
        } catch (Answer a) {
            throw new Answer(99, "请重新登录");
        }
    }

    static Map<String, Object> jkOk(Object data) {
        return obj("code", 0, "msg", "成功", "data", data);
    }

    /** Units of the textbook of params grade, edition, ceci. */
    static List<JsonObject> units(StubServer s, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data(r, JK).getAsJsonObject().getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "grade").equals(r.p("grade")) && str(u, "edition").equals(r.p("edition")) && str(u, "ceci").equals(r.p("ceci"))) l.add(u);
        }
        return l;
    }

    /** Questions of the given type in unit param unit of that textbook, in order. */
    static List<JsonObject> questions(StubServer s, Req r, String type) {
        List<JsonObject> l = new ArrayList<>();
        boolean unit = false;
        for (JsonObject u : units(s, r)) unit |= str(u, "id").equals(r.p("unit"));
        if (!unit) return l;
        for (JsonElement e : s.data(r, JK).getAsJsonObject().getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "unit").equals(r.p("unit")) && str(q, "type").equals(type)) l.add(q);
        }
        return l;
    }

    /** A question by param id, if it is of one of the endpoint's types; code 2 when there is none. */
    static void question(StubServer s, String name, String... types) {
        s.route(name, r -> {
            jk(s, r);
            for (JsonElement e : s.data(r, JK).getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (str(q, "id").equals(r.p("id")) && List.of(types).contains(str(q, "type"))) return jkOk(q.get("data"));
            }
            return fail(2, "暂无题目");
        });
    }
}
