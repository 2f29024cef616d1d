package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
 * Textbook point-reading: grades and volumes, the books of a volume, units and lessons, a book's pages, a page's
 * sentence boxes (fractions of the page image) with text, translation and audio, a lesson's related tools; and the
 * unit and lesson lists the evaluation area reads from the same books. Content: {@code books.json} (catalogue) and
 * {@code reading/content.json} (book id -> units -> lessons -> pages -> parts); audio clips
 * {@code media/reading/audio/<part id>.wav}.
 */
public class ReadingApi implements StubServer.Api {

    static final String CONTENT = "reading/content.json";
    /** User.data key: the user has opened a page (the first-use guide is then not needed). */
    static final String READ = "reading_read";

    @Override
    public void register(StubServer s) {
        s.route("HOME_CECI", r -> ok(s.data(r, "books.json").getAsJsonObject().get("grades")));
        // a volume without books -> the app shows "内容正在制作中"
        s.route("HOME_BOOK", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.data(r, "books.json").getAsJsonObject().getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "gid").equals(r.p("gid")) && str(b, "ceci").equals(r.p("ceci"))) {
                    l.add(obj("id", str(b, "id"), "name", str(b, "name"), "famous", str(b, "famous"),
                            "discipline_id", b.get("discipline_id").getAsInt(), "discip", str(b, "discip")));
                }
            }
            return l.isEmpty() ? fail(2001, "内容正在制作中") : ok(l);
        });
        s.route("HOME_UNIT_NEW", r -> {
            List<Map<String, Object>> units = units(s, r);
            return units.isEmpty() ? fail(2001, "内容正在制作中") : ok(obj("list", units));
        });
        // the evaluation area's lesson picker: the same units as a plain list
        s.route("HOME_UNIT", r -> {
            List<Map<String, Object>> units = units(s, r);
            return units.isEmpty() ? fail(2001, "内容正在制作中") : ok(units);
        });
        // every page of the book in reading order; the app reads "data" without looking at "code"
        s.route("BOOK_ALLPAGE", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            JsonObject book = book(s, r, r.p("bid"));
            if (book != null) {
                for (JsonElement u : book.getAsJsonArray("units")) {
                    for (JsonElement c : u.getAsJsonObject().getAsJsonArray("lessons")) {
                        for (JsonElement p : c.getAsJsonObject().getAsJsonArray("pages")) {
                            l.add(obj("id", str(p.getAsJsonObject(), "id"), "class_id", str(c.getAsJsonObject(), "id"),
                                    "pic", str(p.getAsJsonObject(), "pic")));
                        }
                    }
                }
            }
            return l.isEmpty() ? obj("code", 2001, "msg", "内容正在制作中", "data", l) : ok(l);
        });
        // one page: login flag of its lesson, the book's buy link, and its parts ([] when it has none)
        s.route("CONTENT_NOTEPIC", r -> {
            JsonObject[] at = find(s, r, "", r.p("pid"));
            if (at == null) return fail(2001, "内容正在制作中");
            User u = s.optUser(r);
            if (u != null) u.data.put(READ, true);
            List<Map<String, Object>> parts = new ArrayList<>();
            for (JsonElement e : at[2].getAsJsonArray("parts")) parts.add(part(r, at[2], e.getAsJsonObject()));
            String buy = str(at[0], "buy_url");
            return ok(obj("is_login", at[1].get("is_login").getAsInt(), "is_buy_button", buy.isEmpty() ? "1" : "0",
                    "buy_url", buy, "classid", at[1].get("id").getAsInt(), "pic_part", parts));
        });
        // related tools of a lesson (cid), [] when it has none
        s.route("EList_Of_Yuan", r -> {
            JsonObject[] at = find(s, r, r.p("cid"), "");
            if (at == null) return fail(2001, "课程不存在");
            List<Map<String, Object>> l = new ArrayList<>();
            if (at[1].has("tools")) {
                for (JsonElement e : at[1].getAsJsonArray("tools")) {
                    JsonObject t = e.getAsJsonObject();
                    l.add(obj("name", str(t, "name"), "icon", str(t, "icon"), "project_type", str(t, "project_type"),
                            "type", str(t, "type"), "value", str(t, "value"), "first_pid", firstPid(at[1])));
                }
            }
            return ok(l);
        });
        // code 0 = the user has read pages before, the app then skips the first-use guide; 2 = show it
        s.route("EList_Of_YinDao", r -> {
            User u = s.optUser(r);
            return u != null && u.data.containsKey(READ) ? obj("code", 0, "msg", "成功") : fail(2, "显示引导");
        });
        // a lesson's parts for the evaluation area, one list item per page
        s.route("HOME_NEIRONG", r -> {
            JsonObject[] at = find(s, r, r.p("cid"), "");
            if (at == null || firstPid(at[1]).isEmpty()) return fail(2001, "内容正在制作中");
            List<Map<String, Object>> pages = new ArrayList<>();
            int order = 0;
            for (JsonElement p : at[1].getAsJsonArray("pages")) {
                List<Map<String, Object>> parts = new ArrayList<>();
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("parts")) {
                    Map<String, Object> part = part(r, p.getAsJsonObject(), e.getAsJsonObject());
                    part.put("order", String.valueOf(++order));
                    parts.add(part);
                }
                pages.add(obj("id", str(p.getAsJsonObject(), "id"), "pic_part", parts));
            }
            return ok(obj("list", pages));
        });
    }

    static JsonObject book(StubServer s, Req r, String bid) {
        JsonElement b = s.data(r, CONTENT).getAsJsonObject().get(bid);
        return b == null ? null : b.getAsJsonObject();
    }

    /** Units of book {@code bid} with their lessons; a lesson without pages has first_pid "". */
    static List<Map<String, Object>> units(StubServer s, Req r) {
        List<Map<String, Object>> units = new ArrayList<>();
        JsonObject book = book(s, r, r.p("bid"));
        if (book == null) return units;
        for (JsonElement e : book.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            List<Map<String, Object>> classes = new ArrayList<>();
            for (JsonElement c : u.getAsJsonArray("lessons")) {
                JsonObject l = c.getAsJsonObject();
                classes.add(obj("id", l.get("id").getAsInt(), "name", str(l, "name"), "first_pid", firstPid(l),
                        "is_login", l.get("is_login").getAsInt()));
            }
            units.add(obj("id", u.get("id").getAsInt(), "name", str(u, "name"), "classes", classes));
        }
        return units;
    }

    static String firstPid(JsonObject lesson) {
        JsonArray pages = lesson.getAsJsonArray("pages");
        return pages.size() == 0 ? "" : str(pages.get(0).getAsJsonObject(), "id");
    }

    /** {book, lesson, page} of the lesson id (page null) or of the page id; null when unknown. */
    static JsonObject[] find(StubServer s, Req r, String lessonId, String pageId) {
        for (Map.Entry<String, JsonElement> b : s.data(r, CONTENT).getAsJsonObject().entrySet()) {
            JsonObject book = b.getValue().getAsJsonObject();
            for (JsonElement u : book.getAsJsonArray("units")) {
                for (JsonElement c : u.getAsJsonObject().getAsJsonArray("lessons")) {
                    JsonObject l = c.getAsJsonObject();
                    if (str(l, "id").equals(lessonId)) return new JsonObject[]{book, l, null};
                    for (JsonElement p : l.getAsJsonArray("pages")) {
                        if (str(p.getAsJsonObject(), "id").equals(pageId)) return new JsonObject[]{book, l, p.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** A sentence box: position and size as fractions of the page image; one word = spoken_type "1", else "2". */
    static Map<String, Object> part(Req r, JsonObject page, JsonObject p) {
        JsonArray box = p.getAsJsonArray("box");
        String english = str(p, "english");
        return obj("id", str(p, "id"), "pid", str(page, "id"), "left", box.get(0).getAsDouble(), "top", box.get(1).getAsDouble(),
                "width", box.get(2).getAsDouble(), "height", box.get(3).getAsDouble(), "english", english,
                "chinese", str(p, "chinese"), "spoken_type", english.trim().contains(" ") ? "2" : "1",
                "audiooss", r.base + "media/reading/audio/" + str(p, "id") + ".wav");
    }
}
