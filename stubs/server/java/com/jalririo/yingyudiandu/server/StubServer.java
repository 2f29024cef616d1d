package com.jalririo.yingyudiandu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stand-in for the app's REST backend (which can't be had): JDK HTTP server + Gson.
 * Routes {@code /api/<NetConfig constant lower-cased>} to the handlers the area classes register,
 * serves {@code /media/...} from the data folder. Content comes from JSON files under the folder named
 * by the system property {@code app.server.data} (default {@code stubs/server/data}); users, sessions,
 * points, VIP days and orders live in memory. Answers are {@code {code, msg, data}}, 2000 = OK.
 */
public class StubServer {

    /** One area's endpoints; the class needs a public no-arg constructor. */
    public interface Api {
        void register(StubServer s);
    }

    public interface Handler {
        Object handle(Req r);
    }

    /** Area classes, loaded when present on the class path. */
    static final String[] APIS = {"StartApi", "MeApi", "CourseApi", "ReadingApi", "EvalApi", "ReciteApi"};

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 24L * 3600 * 1000;

    /** Ends a request early with the given answer (e.g. 2099 for a stale key). */
    public static class Answer extends RuntimeException {
        final Object body;

        public Answer(int code, String msg) {
            super(msg, null, false, false);
            body = fail(code, msg);
        }
    }

    /** A request: method, path, query + form params, and the base URL the client used. */
    public static class Req {
        public final String method, path, base;
        public final Map<String, String> params;
        public final HttpExchange ex;

        Req(HttpExchange ex, Map<String, String> params) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            this.params = params;
        }

        /** Trimmed param, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static class User {
        public final String uid;
        public String phone, password, key = "", name, sex, age, avatar, gradeId, gradeName, channel,
                createTime, loginTime = "", lastTime = "", shareImg;
        public int integral;
        /** VIP until this time (ms); 0 = never. */
        public long vipUntil;
        /** "1" hides the task red dot. */
        public String tasklistRead = "0";
        /** book id -> last time the user added/opened it (ms), for the home shelf. */
        public final Map<String, Long> books = new LinkedHashMap<>();
        /** points history: create_time, number (signed text), num, c_name. */
        public final List<Map<String, Object>> pointLog = new ArrayList<>();
        public long useTime;
        public int useV;
        /** free per-user state of the other areas. */
        public final Map<String, Object> data = new HashMap<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    /** An order waiting for payment; only test code may mark it paid. */
    public static class Order {
        public final String no, type;
        public final User user;
        public final Map<String, String> params;
        public boolean paid;

        Order(String no, String type, User user, Map<String, String> params) {
            this.no = no;
            this.type = type;
            this.user = user;
            this.params = params;
        }
    }

    public final File dataDir;
    final Map<String, Handler> routes = new HashMap<>();
    /** What a paid order of a type gives (registered by the areas that sell). */
    public final Map<String, Consumer<Order>> onPaid = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** The OSS stand-in: objects uploaded with PUT /<bucket>/<key> (path style), served back by GET. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextUid, nextOrder;
    HttpServer http;

    public StubServer() {
        dataDir = new File(System.getProperty("app.server.data", "stubs/server/data"));
        reset();
        for (String name : APIS) {
            try {
                ((Api) Class.forName(StubServer.class.getPackage().getName() + "." + name)
                        .getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException e) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void route(String netConfigName, Handler h) {
        routes.put(netConfigName.toLowerCase(Locale.ROOT), h);
    }

    /** Starts on the port (0 = any free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Forgets all state (users, sessions, SMS codes, orders). */
    public synchronized void reset() {
        users.clear();
        sms.clear();
        orders.clear();
        objects.clear();
        nextUid = 10001;
        nextOrder = 1;
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/") && !path.contains("..")) {
                File f = new File(dataDir, path.substring(1));
                if (f.isFile()) {
                    send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (!path.startsWith("/api/") && ("PUT".equals(ex.getRequestMethod()) || objects.containsKey(path))) {
                object(ex, path);
                return;
            }
            // "/api" itself (a literal data URL of the app) is the route named ""
            Handler h = path.startsWith("/api/") || path.equals("/api")
                    ? routes.get(path.substring(Math.min(5, path.length())).toLowerCase(Locale.ROOT)) : null;
            Object body;
            if (h == null) {
                body = fail(404, "接口不存在");
            } else {
                Map<String, String> params = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                    form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                }
                Req r = new Req(ex, params);
                synchronized (this) {
                    try {
                        body = h.handle(r);
                    } catch (Answer a) {
                        body = a.body;
                    }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** PUT stores the body under the path and answers with its ETag (what the OSS client reads); GET serves it. */
    void object(HttpExchange ex, String path) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] b = ex.getRequestBody().readAllBytes();
            objects.put(path, b);
            ex.getResponseHeaders().set("ETag", "\"" + hex(8) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", hex(12));
            send(ex, 200, "application/octet-stream", new byte[0]);
        } else {
            send(ex, 200, type(path), objects.getOrDefault(path, new byte[0]));
        }
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    // ---------------------------------------------------------------- JSON and paging helpers

    /** An ordered map from key/value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return obj("code", 2000, "msg", "成功", "data", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** Page {@code page} (1-based) of {@code size} items; empty past the end. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A data file as JSON; every string starting with "media/" becomes a URL on this server. */
    public JsonElement data(Req r, String file) {
        return absolute(data(file), r.base);
    }

    /** A data file as JSON as written (for work outside a request, e.g. onPaid). */
    public JsonElement data(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + file, e);
        }
    }

    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** Items of a JSON array whose string field equals the value ("" or "0" as value = no filter). */
    public static List<JsonObject> filter(JsonElement array, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (value.isEmpty() || "0".equals(value) || (o.has(field) && value.equals(o.get(field).getAsString()))) out.add(o);
        }
        return out;
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    // ---------------------------------------------------------------- users and sessions

    /** The user of the request's uid/key; null when no uid is sent; 2099 when the uid/key pair is stale or wrong. */
    public User user(Req r) {
        if (r.p("uid").isEmpty()) return null;
        User u = users.get(r.p("uid"));
        if (u == null || u.key.isEmpty() || !u.key.equals(r.p("key"))) {
            throw new Answer(2099, "检测到账号在其他设备登录，请重新登录");
        }
        return u;
    }

    /** As {@link #user} but 1002 when logged out. */
    public User needUser(Req r) {
        User u = user(r);
        if (u == null) throw new Answer(1002, "请先登录");
        return u;
    }

    /** The user when the session is valid, else null (for answers that only adapt to the user). */
    public User optUser(Req r) {
        try {
            return user(r);
        } catch (Answer a) {
            return null;
        }
    }

    public synchronized User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public synchronized User byUid(String uid) {
        return users.get(uid);
    }

    public synchronized User newUser(String phone, String password) {
        User u = new User(String.valueOf(nextUid++));
        u.phone = phone;
        u.password = password;
        u.createTime = now();
        users.put(u.uid, u);
        return u;
    }

    /** Issues a new key: the previous one turns stale (2099). */
    public synchronized String login(User u) {
        u.lastTime = u.loginTime;
        u.loginTime = now();
        u.key = hex(16);
        return u.key;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Makes a 6-digit code for the phone and purpose, valid 10 minutes; logged instead of sent. */
    public synchronized String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis() + 600_000)});
        System.out.println("[stub-server] SMS code for " + phone + " (type " + type + "): " + code);
        return code;
    }

    /** The last code made for the phone (tests read it as the user would read the SMS). */
    public synchronized String smsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    /** Checks and uses up the code. */
    public synchronized boolean useSms(String phone, String type, String code) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || !s[1].equals(type) || Long.parseLong(s[2]) < System.currentTimeMillis()) return false;
        sms.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- points, VIP, orders

    /** Adds (or, negative, spends) points; false and nothing changes when the balance does not allow it. */
    public synchronized boolean points(User u, int delta, String what) {
        if (u.integral + delta < 0) return false;
        u.integral += delta;
        u.pointLog.add(0, obj("create_time", now(), "number", (delta > 0 ? "+" : "") + delta, "num", u.integral, "c_name", what));
        return true;
    }

    public synchronized void addVipDays(User u, int days) {
        u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + days * DAY;
    }

    /** Days of VIP left (a started day counts), 0 = not VIP. */
    public synchronized int vipDays(User u) {
        long left = u.vipUntil - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }

    public synchronized Order order(User u, String type, Map<String, String> params) {
        Order o = new Order(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + (100000 + nextOrder++), type, u, params);
        orders.put(o.no, o);
        return o;
    }

    public synchronized Order findOrder(String no) {
        return orders.get(no);
    }

    /** Test code only: the payment went through; applies what the order gives. */
    public synchronized boolean markPaid(String no) {
        Order o = orders.get(no);
        if (o == null || o.paid) return false;
        o.paid = true;
        Consumer<Order> c = onPaid.get(o.type);
        if (c != null) c.accept(o);
        return true;
    }

    /** {@code java ... StubServer [port]} (default 8090). */
    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[stub-server] http://127.0.0.1:" + port + "/  data: "
                + new File(System.getProperty("app.server.data", "stubs/server/data")).getAbsolutePath());
        // the HTTP threads are daemons: keep the JVM alive
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
