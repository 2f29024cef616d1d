package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalririo.yingyudiandu.server.StubServer.fail;
import static com.jalririo.yingyudiandu.server.StubServer.obj;
import static com.jalririo.yingyudiandu.server.StubServer.ok;
import static com.jalririo.yingyudiandu.server.StubServer.str;

/**
 * Reciting (背诵): grades, books of a grade, units with their texts (login-only ones flagged), a text with its lines,
 * recitation tips, the recognition token, and the user's saved recitations. Content: {@code recite/recite.json}.
 */
public class ReciteApi implements StubServer.Api {

    static final String FILE = "recite/recite.json";
    /** User.data key: the user's recitations, newest first. */
    static final String RECORDS = "recite_records";

    @Override
    public void register(StubServer s) {
        s.route("RECITE_GRADE_LIST", r -> ok(s.data(r, FILE).getAsJsonObject().get("grades")));
        s.route("RECITE_BOOK_LIST", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, FILE).getAsJsonObject().getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "grade").equals(r.p("grade")) && (r.p("discipline").isEmpty() || str(b, "discipline").equals(r.p("discipline")))) {
                    l.add(obj("bookid", str(b, "bookid"), "title", str(b, "title"), "pic", b.has("pic") ? str(b, "pic") : null));
                }
            }
            return l.isEmpty() ? fail(2001, "内容上传中，敬请期待~") : ok(l);
        });
        s.route("RECITE_UNIT_LIST", r -> {
            JsonObject all = s.data(r, FILE).getAsJsonObject(), texts = all.getAsJsonObject("texts");
            for (JsonElement e : all.getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "bookid").equals(r.p("bid"))) continue;
                List<Map<String, Object>> units = new ArrayList<>();
                for (JsonElement u : b.getAsJsonArray("units")) {
                    List<Map<String, Object>> classes = new ArrayList<>();
                    for (JsonElement c : u.getAsJsonObject().getAsJsonArray("classes")) {
                        JsonObject t = texts.getAsJsonObject(c.getAsString());
                        classes.add(obj("id", c.getAsString(), "name", str(t, "course_name"), "is_login", t.get("is_login").getAsInt()));
                    }
                    units.add(obj("name", str(u.getAsJsonObject(), "name"), "classes", classes));
                }
                return ok(obj("top_title", str(b, "title"), "list", units));
            }
            return fail(2001, "内容上传中，敬请期待~");
        });
        s.route("RECITE_CONTENT_LIST", r -> {
            s.user(r);
            JsonObject t = text(s, r, r.p("cid"));
            if (t == null) return fail(2001, "内容上传中，敬请期待~");
            t.remove("skill");
            return ok(t);
        });
        s.route("RECITE_SKILL_LIST", r -> {
            JsonObject t = text(s, r, r.p("cid"));
            return t == null ? fail(2001, "内容上传中，敬请期待~") : ok(obj("content", str(t, "skill")));
        });
        // token of the recognition service (guests may recite too)
        s.route("RECITE_GET_TOKEN", r -> {
            User u = s.user(r);
            JsonObject cfg = s.data(r, FILE).getAsJsonObject().getAsJsonObject("token");
            return ok(obj("UserId", u == null ? "" : u.uid, "Id", s.hex(16),
                    "ExpireTime", (int) (System.currentTimeMillis() / 1000 + cfg.get("hours").getAsInt() * 3600L),
                    "model_id", str(cfg, "model_id"), "appkey", str(cfg, "appkey")));
        });
        // position: JSON [[start,end],...] of the wrongly recited characters, kept as the text it came in
        s.route("RECITE_SAVERECORD", r -> {
            User u = s.needUser(r);
            JsonObject t = text(s, r, r.p("cid"));
            if (t == null) return fail(2001, "内容不存在");
            for (String id : r.p("content_id").split(",")) if (line(t, id) == null) return fail(2001, "内容不存在");
            try {
                for (JsonElement p : JsonParser.parseString(r.p("position")).getAsJsonArray()) {
                    if (p.getAsJsonArray().size() != 2) throw new IllegalStateException();
                }
            } catch (RuntimeException e) {
                return fail(2001, "参数错误");
            }
            List<Map<String, Object>> l = records(u);
            Map<String, Object> rec = obj("id", String.valueOf(l.size() + 1), "classid", r.p("cid"), "content_id", r.p("content_id"),
                    "cuo", String.valueOf(Math.max(0, r.i("cuo", 0))), "tip", String.valueOf(Math.max(0, r.i("tip", 0))),
                    "use_time", String.valueOf(Math.max(0, r.i("use_time", 0))), "position", r.p("position"),
                    "collect_time", StubServer.now());
            l.add(0, rec);
            return ok(obj("id", rec.get("id")));
        });
        s.route("RECITE_RECORD_LIST", r -> {
            User u = s.needUser(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> rec : records(u)) {
                JsonObject t = text(s, r, (String) rec.get("classid"));
                l.add(obj("id", rec.get("id"), "name", str(t, "course_name"), "classid", rec.get("classid"),
                        "dynasty", t.has("dynasty") ? str(t, "dynasty") : null, "author", t.has("author") ? str(t, "author") : null,
                        "type", str(t, "type"), "collect_time", rec.get("collect_time")));
            }
            return l.isEmpty() ? fail(2001, "您还没有背诵记录") : ok(l);
        });
        // one recitation: its result and the recited lines
        s.route("RECITE_COLLECT_LIST", r -> {
            User u = s.needUser(r);
            for (Map<String, Object> rec : records(u)) {
                if (!rec.get("id").equals(r.p("record_id"))) continue;
                JsonObject t = text(s, r, (String) rec.get("classid"));
                List<JsonObject> lines = new ArrayList<>();
                for (String id : ((String) rec.get("content_id")).split(",")) lines.add(line(t, id));
                return ok(obj("content_id", rec.get("content_id"), "cuo", rec.get("cuo"), "tip", rec.get("tip"),
                        "use_time", rec.get("use_time"), "position", rec.get("position"), "allcontent", lines));
            }
            return fail(2001, "记录不存在");
        });
    }

    static JsonObject text(StubServer s, Req r, String cid) {
        JsonElement t = s.data(r, FILE).getAsJsonObject().getAsJsonObject("texts").get(cid);
        return t == null ? null : t.getAsJsonObject();
    }

    static JsonObject line(JsonObject text, String id) {
        for (JsonElement e : text.getAsJsonArray("allcontent")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent(RECORDS, k -> new ArrayList<Map<String, Object>>());
    }
}
