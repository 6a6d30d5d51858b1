/*
 * Small replacement of the backend's teacher records: a teacher of a school creates records (types, class
 * or student participants, tags, a lesson, text, uploaded medias, time, place, access); only the creator
 * updates or deletes one. Records are answered with their types, tags, tag nodes and lesson as objects.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static server.StandInServer.arr;
import static server.StandInServer.bad;
import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.now;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class FeedRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/v1/records/", req -> {
            int schoolId = num(req.me, "school_id");
            if (s.find("schools", schoolId) == null) throw bad(300, "您还没有加入学校");
            JsonObject r = obj("school_id", schoolId, "created_by", req.myId(), "created_at", now(), "data", new JsonObject());
            apply(s, r, req.json());
            return expand(s, s.insert("records", r));
        });
        s.route("PUT", "/v1/records/{id}/", req -> expand(s, apply(s, own(s, req), req.json())));
        s.route("DELETE", "/v1/records/{id}/", req -> {
            JsonObject r = own(s, req);
            s.collection("records").remove(r);
            return expand(s, r);
        });
    }

    private static JsonObject own(StandInServer s, StandInServer.Req req) {
        JsonObject r = s.need("records", req.intParam("id"));
        if (num(r, "created_by") != req.myId()) throw fail(403, "您没有执行该操作的权限。");
        return r;
    }

    /** Applies a FeedRecordSubmit body (tags as ids or as the chosen tags of its data) to a record. */
    private static JsonObject apply(StandInServer s, JsonObject r, JsonObject body) {
        JsonObject in = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        int lessonId = num(body, "lesson_id");
        List<Integer> types = ints(body.get("types"));
        if (types.isEmpty() && lessonId == 0) throw bad(100, "请至少选择一种记录类型");
        List<Integer> classIds = ints(body.get("class_ids"));
        List<Integer> users = ints(in.get("users"));
        if (classIds.isEmpty() && users.isEmpty()) throw bad(100, "请选择参与者");
        JsonArray medias = new JsonArray();
        for (JsonElement e : in.has("medias") ? in.getAsJsonArray("medias") : new JsonArray()) {
            String id = str(e.getAsJsonObject(), "media_id");
            if (s.file(id) == null) throw bad(100, "文件不存在：" + id);
            medias.add(obj("media_id", id, "type", str(e.getAsJsonObject(), "type")));
        }
        if (str(in, "text").trim().isEmpty() && medias.size() == 0) throw bad(100, "内容不能为空");
        JsonObject refs = obj("types", arr(types), "lesson_id", lessonId, "class_ids", arr(classIds),
                "tags", arr(ints(body.has("tags") ? body.get("tags") : in.get("choosedTags"))),
                "tag_nodes", arr(ints(body.has("tag_nodes") ? body.get("tag_nodes") : in.get("choosedTagNodes"))));
        expand(s, refs);
        JsonObject old = r.getAsJsonObject("data");
        for (String key : refs.keySet()) r.add(key, refs.get(key));
        r.addProperty("is_behavior", body.has("is_behavior") && body.get("is_behavior").getAsBoolean());
        r.addProperty("access", str(body, "access").isEmpty() ? "public" : str(body, "access"));
        if (body.has("knowledges")) r.add("knowledges", body.get("knowledges"));
        r.add("data", obj("text", str(in, "text"), "medias", medias,
                "attachments", old.has("attachments") ? old.get("attachments") : new JsonArray(),
                "happened_at", str(in, "happened_at").isEmpty() ? now() : str(in, "happened_at"),
                "address", str(in, "address"), "users", arr(users)));
        return r;
    }

    /** A copy of the record with its types, tags, tag nodes and lesson as objects (404 for an unknown one). */
    static JsonObject expand(StandInServer s, JsonObject r) {
        JsonObject out = r.deepCopy();
        for (String[] ref : new String[][]{{"types", "record_types"}, {"tags", "tags"}, {"tag_nodes", "hierarchy_tags"}}) {
            JsonArray objects = new JsonArray();
            for (int id : ints(r.get(ref[0]))) objects.add(s.need(ref[1], id));
            out.add(ref[0], objects);
        }
        if (num(r, "lesson_id") != 0) out.add("lesson", s.need("lessons", num(r, "lesson_id")));
        return out;
    }
}
