/*
 * Small replacement of the backend's story endpoints (the paths of the app's StoryModel): the timeline
 * filtered by children and creator role and paged by position, one note, create/update/delete (pushed on
 * the live channel to the children's other guardians), the unread count and the recommended tags.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.StandInServer.arr;
import static server.StandInServer.bad;
import static server.StandInServer.comparePositions;
import static server.StandInServer.csv;
import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.now;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class StoryRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v3/story/behavior/", req -> {
            List<JsonObject> all = matching(s, req, children(s, req, csv(req.query("users"))));
            String max = req.query("max_position");
            int limit = req.queryInt("limit", 10);
            List<JsonObject> page = new ArrayList<>();
            boolean more = false;
            for (JsonObject n : all) {
                if (max != null && !max.isEmpty() && comparePositions(str(n, "position"), max) >= 0) continue;
                if (page.size() == (limit > 0 ? limit : 10)) {
                    more = true;
                    break;
                }
                page.add(n);
            }
            JsonObject geos = new JsonObject();
            JsonObject tags = new JsonObject();
            for (JsonObject n : page) {
                JsonObject geo = s.find("geos", num(n, "geo_id"));
                if (geo != null) geos.add(String.valueOf(num(geo, "id")), geo);
                addTags(s, n, tags);
            }
            return obj("behaviors", arr(page), "count", all.size(), "has_more_results", more,
                    "min_position", page.isEmpty() ? null : str(page.get(page.size() - 1), "position"),
                    "max_position", page.isEmpty() ? null : str(page.get(0), "position"),
                    "geos", geos, "tags", tags, "books", new JsonObject(), "users", users(s, page));
        });

        s.route("GET", "/v3/story/behavior/{id}/", req -> {
            JsonObject n = s.need("notes", req.intParam("id"));
            if (num(n, "created_by") != req.myId() && Collections.disjoint(ints(n.get("users")), s.visibleChildren(req.me))) {
                throw fail(404, "未找到。");
            }
            JsonObject tags = new JsonObject();
            addTags(s, n, tags);
            return obj("behavior", n, "geo", s.find("geos", num(n, "geo_id")), "tags", tags);
        });

        s.route("POST", "/story/api/v1/behavior/", req -> {
            JsonObject body = req.json();
            String time = now();
            JsonObject n = obj("created_by", req.myId(), "created_at", time, "updated_at", time, "position", nextPosition(s),
                    "school_id", num(body, "school_id"), "category", "behavior", "deleted_by", 0,
                    "medias", new JsonArray(), "tags", new JsonArray(),
                    "book_ids", new JsonArray(), "attachments", new JsonArray(),
                    "ratings", obj("count", 0, "results", new JsonArray()),
                    "comments", obj("count", 0, "results", new JsonArray()));
            apply(s, req, n, body);
            n = s.insert("notes", n);
            push(s, req, n, "note.add");
            NotificationRoutes.notify(s, req, n, "add_behavior", num(n, "id"));
            return n;
        });

        s.route("PUT", "/story/api/v1/behavior/{id}/", req -> {
            JsonObject n = ownNote(s, req);
            apply(s, req, n, req.json());
            n.addProperty("updated_at", now());
            push(s, req, n, "note.update");
            return n;
        });

        s.route("DELETE", "/story/api/v1/behavior/{id}/", req -> {
            JsonObject n = ownNote(s, req);
            n.addProperty("deleted_by", req.myId());
            n.addProperty("updated_at", now());
            push(s, req, n, "note.update");
            return n;
        });

        s.route("GET", "/story/api/v1/behavior/number/", req -> {
            String position = req.query("position");
            int count = 0;
            for (JsonObject n : matching(s, req, children(s, req, csv(req.query("user_id"))))) {
                if (position == null || position.isEmpty() || comparePositions(str(n, "position"), position) > 0) count++;
            }
            return obj("count", count);
        });

        s.route("GET", "/tag/api/v1/named_tag_list/tags/", req -> {
            JsonArray tags = new JsonArray();
            for (JsonElement e : s.collection("tag_lists")) {
                if (!str(e.getAsJsonObject(), "name").equals(req.query("name"))) continue;
                for (int id : ints(e.getAsJsonObject().get("tag_ids"))) tags.add(s.need("tags", id));
            }
            return tags;
        });
    }

    /** The asked children (csv of ids) that the caller sees; all the caller sees when none is asked. */
    private static Set<Integer> children(StandInServer s, StandInServer.Req req, Set<String> asked) {
        Set<Integer> visible = s.visibleChildren(req.me);
        if (asked.isEmpty()) return visible;
        List<Integer> ids = new ArrayList<>();
        for (String a : asked) ids.add(Integer.valueOf(a));
        visible.retainAll(ids);
        return visible;
    }

    /** The live notes about these children that pass the request's filters, newest position first. */
    private static List<JsonObject> matching(StandInServer s, StandInServer.Req req, Collection<Integer> children) {
        Set<String> roles = csv(req.query("created_by_role"));
        Set<String> categories = csv(req.query("categories"));
        boolean parentOnly = req.queryInt("parent_only", 0) == 1;
        int school = req.queryInt("school_id", 0);
        int cls = req.queryInt("class_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.collection("notes")) {
            JsonObject n = e.getAsJsonObject();
            String role = str(s.user(num(n, "created_by")), "role");
            if (num(n, "deleted_by") != 0 || Collections.disjoint(ints(n.get("users")), children)) continue;
            if (!roles.isEmpty() && !roles.contains(role)) continue;
            if ("private".equals(str(n, "access")) && "teacher".equals(str(req.me, "role"))) continue;
            if (!categories.isEmpty() && !categories.contains(str(n, "category"))) continue;
            // parent_only: leave out the teachers' notes not shown to parents
            if (parentOnly && "teacher".equals(role) && n.has("parent_visible") && !n.get("parent_visible").getAsBoolean()) continue;
            if (school > 0 && num(n, "school_id") != school) continue;
            if (cls > 0 && !ints(n.get("class_ids")).contains(cls)) continue;
            out.add(n);
        }
        out.sort((a, b) -> comparePositions(str(b, "position"), str(a, "position")));
        return out;
    }

    /** The users that the notes name: their creators, commenters and raters. */
    static JsonArray users(StandInServer s, Collection<JsonObject> notes) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject n : notes) {
            ids.add(num(n, "created_by"));
            for (String list : new String[]{"comments", "ratings"}) {
                for (JsonElement e : n.getAsJsonObject(list).getAsJsonArray("results")) ids.add(num(e.getAsJsonObject(), "created_by"));
            }
        }
        JsonArray users = new JsonArray();
        for (int id : ids) users.add(s.user(id));
        return users;
    }

    private static void addTags(StandInServer s, JsonObject note, JsonObject tags) {
        for (int id : ints(note.get("tags"))) {
            JsonObject tag = s.find("tags", id);
            if (tag != null) tags.add(String.valueOf(id), tag);
        }
    }

    private static JsonObject ownNote(StandInServer s, StandInServer.Req req) {
        JsonObject n = s.need("notes", req.intParam("id"));
        if (num(n, "deleted_by") != 0) throw fail(404, "未找到。");
        if (num(n, "created_by") != req.myId()) throw fail(403, "您没有执行该操作的权限。");
        return n;
    }

    /** Now as a position, after every position given so far (Date, not System.currentTimeMillis, which Robolectric fakes). */
    private static String nextPosition(StandInServer s) {
        long next = new Date().getTime();
        for (JsonElement e : s.collection("notes")) next = Math.max(next, Long.parseLong(str(e.getAsJsonObject(), "position")) + 1);
        return String.valueOf(next);
    }

    /** Applies a NoteSubmit body to a note (a new one or one being edited). */
    private static void apply(StandInServer s, StandInServer.Req req, JsonObject n, JsonObject body) {
        List<Integer> users = ints(body.get("users"));
        if (!users.isEmpty()) {
            if (!s.visibleChildren(req.me).containsAll(users)) throw fail(403, "您没有执行该操作的权限。");
            n.add("users", arr(users));
        }
        if (ints(n.get("users")).isEmpty()) throw bad(100, "请选择孩子");
        if (body.has("text")) n.addProperty("text", str(body, "text"));
        if (body.has("medias")) n.add("medias", medias(s, body.getAsJsonArray("medias")));
        if (str(n, "text").trim().isEmpty() && (!n.has("medias") || n.getAsJsonArray("medias").size() == 0)) {
            throw bad(100, "内容不能为空");
        }
        if (body.has("tags") || body.has("choosedTags")) {
            n.add("tags", arr(ints(body.has("tags") ? body.get("tags") : body.get("choosedTags"))));
        }
        if (body.has("tag_nodes") || body.has("choosedTagNodes")) {
            n.add("tag_nodes", arr(ints(body.has("tag_nodes") ? body.get("tag_nodes") : body.get("choosedTagNodes"))));
        }
        int geoId = num(body, "geo_id");
        if (geoId > 0) {
            s.need("geos", geoId);
        } else if (!str(body, "address").trim().isEmpty()) {
            geoId = num(s.insert("geos", obj("address", str(body, "address").trim(),
                    "latitude", body.has("latitude") ? body.get("latitude") : 0,
                    "longitude", body.has("longitude") ? body.get("longitude") : 0)), "id");
        }
        n.addProperty("geo_id", geoId);
        if (body.has("access")) n.addProperty("access", str(body, "access"));
        if (body.has("parent_visible")) n.add("parent_visible", body.get("parent_visible"));
        String type = body.has("happened_at_type") ? str(body, "happened_at_type") : str(n, "happened_at_type");
        n.addProperty("happened_at_type", type.isEmpty() ? "creation-time" : type);
        n.addProperty("happened_at", "creation-time".equals(type) || type.isEmpty() || str(body, "happened_at").isEmpty()
                ? str(n, "created_at") : str(body, "happened_at"));
    }

    /** The submitted medias as {media_id: upload key, type}, each one an uploaded file. */
    private static JsonArray medias(StandInServer s, JsonArray submitted) {
        JsonArray out = new JsonArray();
        for (JsonElement e : submitted) {
            JsonObject m = e.getAsJsonObject();
            String id = str(m, "media_id");
            JsonObject record = null;
            for (JsonElement r : s.collection("medias")) {
                JsonObject rec = r.getAsJsonObject();
                if (id.equals(str(rec, "key")) || id.equals(String.valueOf(num(rec, "id")))) record = rec;
            }
            if (record == null) throw bad(100, "文件不存在：" + id);
            out.add(obj("media_id", str(record, "key"), "type", str(m, "type").isEmpty() ? str(record, "type") : str(m, "type")));
        }
        return out;
    }

    /** Pushes the note, with the users it names, to the guardians of its children, the author left out. */
    static void push(StandInServer s, StandInServer.Req req, JsonObject note, String action) {
        Set<Integer> to = s.guardiansOf(ints(note.get("users")));
        to.remove(req.myId());
        s.push(to, obj("action", action, "data", note, "users", users(s, Collections.singletonList(note))));
    }
}
