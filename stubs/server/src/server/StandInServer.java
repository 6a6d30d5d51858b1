/*
 * Small replacement of the app's own backend (the real one can't be had): the JDK's HttpServer serving the
 * endpoints the app's Retrofit interfaces call, the upload host of the Qiniu SDK and, through Live, the
 * WebSocket live channel, over in-memory data loaded fresh from /data.json (stubs/server/data.json) at
 * each start. Both listen on free ports of 127.0.0.1. Endpoints are added as route-table entries in the
 * *Routes classes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    public interface Handler {
        /** Returns a JsonElement (answered 200 as JSON) or a Reply; throws Fail for an error answer. */
        Object handle(Req req) throws Exception;
    }

    /** An answer other than 200 JSON (e.g. file bytes). */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Thrown by a handler: answers with this status and JSON body. */
    public static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        public Fail(int status, JsonElement body) {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }
    }

    /** One request; `me` is the logged-in User (null on open routes). */
    public static final class Req {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] body;
        public JsonObject me;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> params = new HashMap<>();

        Req(String method, String path, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /** A query parameter, null when absent. */
        public String query(String name) {
            return query.get(name);
        }

        public int queryInt(String name, int def) {
            String v = query.get(name);
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw fail(404, "未找到。");
            }
        }

        public int myId() {
            return num(me, "id");
        }

        /** The body as a JSON object (empty when there is no body). */
        public JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try {
                return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "JSON parse error - " + e.getMessage());
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            // "{name}" matches one path segment; a "{name}" ending the pattern matches the rest of the path
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start())));
                re.append(m.end() == path.length() ? "(.+)" : "([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private HttpServer http;
    private Live live;

    private StandInServer(JsonObject seed) {
        db = seed;
        JsonElement seededFiles = db.remove("files");
        if (seededFiles != null) {
            for (Map.Entry<String, JsonElement> f : seededFiles.getAsJsonObject().entrySet()) {
                files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            }
        }
        AccountRoutes.register(this);
        StoryRoutes.register(this);
        SchoolRoutes.register(this);
        CampusRoutes.register(this);
        new UploadRoutes(this);
        AbilityRoutes.register(this);
        AbsenceRoutes.register(this);
        SearchRoutes.register(this);
        LetterRoutes.register(this);
        GalleryRoutes.register(this);
        FeedRoutes.register(this);
        NoteActionRoutes.register(this);
        NotificationRoutes.register(this);
        ClassRoutes.register(this);
        UnreadLetterRoutes.register(this);
    }

    /** Loads /data.json fresh and starts the HTTP server and the live channel on free ports of 127.0.0.1. */
    public static StandInServer start() throws IOException, InterruptedException {
        JsonObject seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("/data.json is not on the class path");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        StandInServer s = new StandInServer(seed);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", s::exchange);
        s.http.start();
        s.live = new Live(s);
        s.live.begin();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String webSocketUrl() {
        return "ws://127.0.0.1:" + live.getPort() + "/";
    }

    public void stop() throws InterruptedException {
        live.stop(1000);
        http.stop(0);
    }

    // ---- routes

    /** A route that needs the AUTH-TOKEN header of a logged-in user. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route open to requests without AUTH-TOKEN. */
    public void openRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Fail f) {
            reply = json(f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, obj("detail", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders(),
                readAll(ex.getRequestBody()));
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                req.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            for (int i = 0; i < r.names.size(); i++) req.params.put(r.names.get(i), m.group(i + 1));
            Object result;
            synchronized (this) {
                if (!r.open) {
                    Integer uid = tokens.get(req.headers.getFirst("AUTH-TOKEN"));
                    if (uid == null) throw fail(401, "身份认证信息未提供。");
                    req.me = user(uid);
                }
                result = r.handler.handle(req);
            }
            return result instanceof Reply ? (Reply) result : json(200, (JsonElement) result);
        }
        throw pathKnown ? fail(405, "方法“" + req.method + "”不被允许。") : fail(404, "未找到。");
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- the store (also the read helpers for tests)

    /** The live collection `name` of the store (created empty if absent). */
    public synchronized JsonArray collection(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The record of `name` with this id, or null. */
    public synchronized JsonObject find(String name, int id) {
        for (JsonElement e : collection(name)) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The record of `name` with this id, or a 404 answer. */
    public JsonObject need(String name, int id) {
        JsonObject o = find(name, id);
        if (o == null) throw fail(404, "未找到。");
        return o;
    }

    /** Adds a copy of `o` with the next free id (first) to the collection; returns the stored record. */
    public synchronized JsonObject insert(String name, JsonObject o) {
        int max = 0;
        for (JsonElement e : collection(name)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        JsonObject record = obj("id", max + 1);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().equals("id")) record.add(e.getKey(), e.getValue());
        collection(name).add(record);
        return record;
    }

    public JsonObject user(int id) {
        return find("users", id);
    }

    /** The bytes stored under an upload key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
    }

    /** Issues a new AUTH-TOKEN for the user (as the login does). */
    public synchronized String tokenFor(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    synchronized Integer userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Whether the user has a connection open on the live channel. */
    public boolean isLive(int userId) {
        return live.has(userId);
    }

    /** Sends the message ({"action": ..., "data": ...}) on the live channel to those of `userIds` connected. */
    void push(Collection<Integer> userIds, JsonObject message) {
        live.send(userIds, GSON.toJson(message));
    }

    // ---- who sees whom

    /** Ids of the children whose guardian (relation_user_id) the user is. */
    public Set<Integer> childrenOf(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : collection("relations")) {
            if (num(e.getAsJsonObject(), "relation_user_id") == userId) ids.add(num(e.getAsJsonObject(), "user_id"));
        }
        return ids;
    }

    /** Ids of the guardians of these children. */
    public Set<Integer> guardiansOf(Collection<Integer> childIds) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : collection("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (childIds.contains(num(r, "user_id"))) ids.add(num(r, "relation_user_id"));
        }
        return ids;
    }

    /** The children a user sees: a parent's own children, a teacher's the students of the school's classes. */
    public Set<Integer> visibleChildren(JsonObject user) {
        if (!"teacher".equals(str(user, "role"))) return childrenOf(num(user, "id"));
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : collection("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (num(user, "school_id") != 0 && num(c, "school_id") == num(user, "school_id")) ids.addAll(ints(c.get("student_ids")));
        }
        return ids;
    }

    // ---- JSON helpers

    /** A JsonObject of key/value pairs (values: JsonElement, String, Number, Boolean, or any Gson-able object). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        return GSON.toJsonTree(items).getAsJsonArray();
    }

    /** A {"detail": ...} error answer. */
    public static Fail fail(int status, String detail) {
        return new Fail(status, obj("detail", detail));
    }

    /** A 400 {"code": code, "errors": [{"reason": reason}]} answer. */
    public static Fail bad(int code, String reason) {
        JsonArray errors = new JsonArray();
        errors.add(obj("reason", reason));
        return new Fail(400, obj("code", code, "errors", errors));
    }

    public static int num(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The ints of an array of numbers or of objects with an "id" (empty for anything else). */
    public static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonObject() ? num(x.getAsJsonObject(), "id") : x.getAsInt());
        return out;
    }

    /** The non-empty items of a comma-separated list. */
    public static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** Compares two positions (strings of digits) as numbers. */
    public static int comparePositions(String a, String b) {
        return new BigInteger(a.isEmpty() ? "0" : a).compareTo(new BigInteger(b.isEmpty() ? "0" : b));
    }

    /** Now, as the server writes times: ISO 8601 in UTC. */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
