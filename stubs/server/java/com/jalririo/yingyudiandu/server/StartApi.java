package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalririo.yingyudiandu.server.StubServer.Req;
import com.jalririo.yingyudiandu.server.StubServer.User;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jalririo.yingyudiandu.server.StubServer.fail;
import static com.jalririo.yingyudiandu.server.StubServer.filter;
import static com.jalririo.yingyudiandu.server.StubServer.obj;
import static com.jalririo.yingyudiandu.server.StubServer.ok;
import static com.jalririo.yingyudiandu.server.StubServer.str;

/** Launch, main tabs, home tab (banner, my books, tools), and the upgrade check. */
public class StartApi implements StubServer.Api {

    /** The home shelf holds at most this many books (the app blocks adding at 11 too). */
    static final int SHELF = 11;

    @Override
    public void register(StubServer s) {
        // first guide for the user's state: "guest", "member" (logged in, not VIP) or "vip" ("2" = splash ad screen)
        s.route("MAIN_LOGIN_GUIDEIMG", r -> {
            String who = s.optUser(r) == null ? "guest" : vip(s, r) ? "vip" : "member";
            List<JsonObject> l = filter(s.data(r, "start/guide.json"), "who", who);
            if (l.isEmpty()) return fail(2001, "暂无启动页");
            JsonObject g = l.get(0);
            return ok(obj("screen", str(g, "screen"), "img", str(g, "img"), "url", str(g, "url")));
        });
        s.route("ADS_GETNOTICE", r -> {
            List<JsonObject> l = filter(s.data(r, "start/notices.json"), "type", r.p("type"));
            return l.isEmpty() ? fail(2001, "暂无公告") : ok(l.get(l.size() - 1));
        });
        // newest message for the user's grade: the app compares it with the one it saw last
        s.route("MAIN_USERINFO_GETBADGE", r -> {
            User u = s.needUser(r);
            int newest = 0;
            for (JsonElement e : s.data(r, "me/messages.json").getAsJsonArray()) {
                String grade = str(e.getAsJsonObject(), "grade_id");
                if (grade.isEmpty() || grade.equals(u.gradeId)) newest = Math.max(newest, e.getAsJsonObject().get("id").getAsInt());
            }
            return ok(obj("pushmessage_id", newest == 0 ? "" : String.valueOf(newest)));
        });
        s.route("MAIN_ADS_ADSQQ", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonObject o : filter(s.data(r, "start/ads.json"), "devices", r.p("devices").isEmpty() ? "1" : r.p("devices"))) {
                l.add(obj("tag", str(o, "tag"), "val", str(o, "val")));
            }
            return ok(l);
        });
        // counts each upload ("v" = the app's upload counter) once
        s.route("UPLOAD_USE_TIME", r -> {
            User u = s.needUser(r);
            int v = r.i("v", 0);
            if (v > u.useV) {
                u.useV = v;
                u.useTime += Math.max(0, r.i("usetime", 0));
            }
            return ok(obj("usetime", u.useTime));
        });
        s.route("HOME_URL", r -> {
            boolean vip = vip(s, r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "start/banners.json").getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                if (!(vip && b.has("hide_for_vip"))) l.add(obj("img", str(b, "img"), "url", str(b, "url")));
            }
            return ok(l);
        });
        s.route("HOME_STUDY_UTIL", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonObject t : filter(s.data(r, "start/tools.json"), "type", r.p("type").isEmpty() ? "1" : r.p("type"))) {
                l.add(obj("id", str(t, "id"), "name", str(t, "name"), "img", str(t, "img"), "url", str(t, "url")));
            }
            return ok(l);
        });
        // the user's shelf, oldest first (the app sorts by lasttime the same way)
        s.route("HOME_MYBOOK", r -> {
            User u = s.needUser(r);
            List<Map.Entry<String, Long>> shelf = new ArrayList<>(u.books.entrySet());
            shelf.sort(Map.Entry.comparingByValue());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map.Entry<String, Long> en : shelf) {
                JsonObject b = book(s, r, en.getKey());
                l.add(obj("id", en.getKey(), "grade", str(b, "grade"), "edition", str(b, "name"), "famous", str(b, "famous"),
                        "lasttime", en.getValue(), "mybooktype", "0"));
            }
            return ok(l);
        });
        s.route("ADD_BOOK", r -> {
            User u = s.needUser(r);
            String id = r.p("book_id");
            if (book(s, r, id) == null) return fail(2001, "课本不存在");
            if (!u.books.containsKey(id) && u.books.size() >= SHELF) return fail(2001, "课本数量已达上限");
            u.books.put(id, System.currentTimeMillis());
            return ok(obj("book_id", id));
        });
        // the web page's star: contype "1" collects the article, "2" removes it; the caller takes code 0 as done
        s.route("MAIN_ARTICLE_ARTICLECOLLECT", r -> {
            @SuppressWarnings("unchecked")
            Set<String> mine = (Set<String>) s.needUser(r).data.computeIfAbsent("articles", k -> new LinkedHashSet<String>());
            String aid = r.p("aid"), type = r.p("contype");
            if (aid.isEmpty() || !("1".equals(type) || "2".equals(type))) return fail(2001, "参数错误");
            if ("1".equals(type)) mine.add(aid);
            else mine.remove(aid);
            return obj("code", 0, "msg", "1".equals(type) ? "收藏成功" : "已取消收藏");
        });
        // upgrade check of the upgrade-service stand-in; "versionCode" = the installed one (optional)
        s.route("app_upgrade", r -> {
            JsonObject u = s.data(r, "start/upgrade.json").getAsJsonObject();
            int latest = u.get("versionCode").getAsInt();
            if (r.i("versionCode", 0) >= latest) return fail(2001, "已是最新版本");
            String apk = str(u, "apk");
            return ok(obj("versionCode", latest, "versionName", str(u, "versionName"), "title", str(u, "title"),
                    "newFeature", str(u, "newFeature"), "apkUrl", apk,
                    "fileSize", new File(s.dataDir, apk.substring(r.base.length())).length()));
        });
    }

    static boolean vip(StubServer s, Req r) {
        User u = s.optUser(r);
        return u != null && s.vipDays(u) > 0;
    }

    /** A catalogue book with its grade name under "grade", or null. */
    static JsonObject book(StubServer s, Req r, String id) {
        JsonObject cat = s.data(r, "books.json").getAsJsonObject();
        for (JsonElement e : cat.get("books").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (!id.equals(str(b, "id"))) continue;
            for (JsonElement g : cat.get("grades").getAsJsonArray()) {
                JsonObject go = g.getAsJsonObject();
                if (go.get("gid").getAsInt() == b.get("gid").getAsInt() && go.get("ceci").getAsInt() == b.get("ceci").getAsInt()) {
                    b.addProperty("grade", str(go, "name"));
                }
            }
            return b;
        }
        return null;
    }
}
