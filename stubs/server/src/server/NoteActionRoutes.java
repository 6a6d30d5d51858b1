/*
 * Small replacement of the backend's endpoints of what is done on a note: likes, comments and replies,
 * deleting one's comment (each change pushed as "note.update" to the other guardians of the note's
 * children), and translation, answered plainly (it can't be had): the text marked with the target language.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import static server.StandInServer.bad;
import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.now;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class NoteActionRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/story/api/v1/behavior/{id}/rating/", req -> {
            JsonObject n = seenNote(s, req, req.intParam("id"));
            if (find(n, "ratings", "created_by", req.myId()) != null) throw bad(100, "已经赞过了");
            return change(s, req, n, "ratings", obj("id", nextId(s, "ratings"), "created_by", req.myId(), "created_at", now()));
        });

        s.route("DELETE", "/story/api/v1/behavior/{id}/rating/", req -> {
            JsonObject n = seenNote(s, req, req.intParam("id"));
            change(s, req, n, "ratings", find(n, "ratings", "created_by", req.myId()));
            return n;
        });

        s.route("POST", "/story/api/v1/behavior/{id}/comment/", req -> {
            JsonObject n = seenNote(s, req, req.intParam("id"));
            JsonObject body = req.json();
            int reply = num(body, "reply_comment_id");
            if (str(body, "content").trim().isEmpty()) throw bad(100, "评论内容不能为空");
            if (reply != 0 && find(n, "comments", "id", reply) == null) throw fail(404, "未找到。");
            return change(s, req, n, "comments", obj("id", nextId(s, "comments"), "content", str(body, "content").trim(),
                    "created_by", req.myId(), "created_at", now(), "reply_comment_id", reply));
        });

        s.route("DELETE", "/story/api/v1/comment/{id}/", req -> {
            for (JsonElement e : s.collection("notes")) {
                JsonObject comment = find(e.getAsJsonObject(), "comments", "id", req.intParam("id"));
                if (comment == null) continue;
                JsonObject n = seenNote(s, req, num(e.getAsJsonObject(), "id"));
                if (num(comment, "created_by") != req.myId()) throw fail(403, "您没有执行该操作的权限。");
                change(s, req, n, "comments", comment);
                return n;
            }
            throw fail(404, "未找到。");
        });

        s.route("POST", "/v1/translate/", req -> obj("text", "[" + str(req.json(), "target") + "] " + str(req.json(), "text")));
    }

    /** A live note the caller wrote or that names a child the caller sees. */
    private static JsonObject seenNote(StandInServer s, StandInServer.Req req, int id) {
        JsonObject n = s.need("notes", id);
        if (num(n, "deleted_by") != 0 || num(n, "created_by") != req.myId()
                && Collections.disjoint(ints(n.get("users")), s.visibleChildren(req.me))) {
            throw fail(404, "未找到。");
        }
        return n;
    }

    private static JsonArray results(JsonObject note, String list) {
        return note.getAsJsonObject(list).getAsJsonArray("results");
    }

    private static JsonObject find(JsonObject note, String list, String field, int value) {
        for (JsonElement e : results(note, list)) if (num(e.getAsJsonObject(), field) == value) return e.getAsJsonObject();
        return null;
    }

    private static int nextId(StandInServer s, String list) {
        int max = 0;
        for (JsonElement n : s.collection("notes")) {
            for (JsonElement e : results(n.getAsJsonObject(), list)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /**
     * Adds the item to the note's list, or removes it when it is there (404 for none); counts it and
     * pushes the note to the guardians of its children, the caller left out.
     */
    private static JsonObject change(StandInServer s, StandInServer.Req req, JsonObject note, String list, JsonObject item) {
        if (item == null) throw fail(404, "未找到。");
        JsonArray results = results(note, list);
        boolean removed = results.remove(item);
        if (!removed) results.add(item);
        note.getAsJsonObject(list).addProperty("count", results.size());
        note.addProperty("updated_at", now());
        StoryRoutes.push(s, req, note, "note.update");
        if (!removed) NotificationRoutes.notify(s, req, note, list.equals("ratings") ? "rating"
                : num(item, "reply_comment_id") != 0 ? "reply" : "comment", num(item, "id"));
        return item;
    }
}
