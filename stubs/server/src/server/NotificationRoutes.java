/*
 * Small replacement of the backend's notifications about notes: one for each other guardian of a note's
 * children when a user adds the note, comments on it, replies on it or rates it (pushed live as
 * "notification.add"), listed newest first with the notes, comments and senders they point at.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import static server.StandInServer.ints;
import static server.StandInServer.now;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class NotificationRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/notifications/", req -> {
            JsonArray results = new JsonArray();
            JsonObject behaviors = new JsonObject();
            JsonObject comments = new JsonObject();
            Set<Integer> senders = new LinkedHashSet<>();
            JsonArray all = s.collection("notifications");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject n = all.get(i).getAsJsonObject();
                if (num(n, "receiver") != req.myId()) continue;
                results.add(n);
                senders.add(num(n, "sender"));
                JsonObject note = s.find("notes", num(n.getAsJsonObject("target"), "target_id"));
                if (note == null) continue; // a note gone from the store: listed without it
                behaviors.add(String.valueOf(num(note, "id")), note);
                for (JsonElement c : note.getAsJsonObject("comments").getAsJsonArray("results")) {
                    if (num(c.getAsJsonObject(), "id") == num(n.getAsJsonObject("source"), "source_id")) {
                        comments.add(String.valueOf(num(c.getAsJsonObject(), "id")), c);
                    }
                }
            }
            JsonArray users = new JsonArray();
            for (int id : senders) users.add(s.user(id));
            return obj("results", results, "behaviors", behaviors, "comments", comments, "users", users);
        });
    }

    /** Notifies the guardians of the note's children, the caller left out; source: the comment, rating or note. */
    static void notify(StandInServer s, StandInServer.Req req, JsonObject note, String action, int sourceId) {
        Set<Integer> to = s.guardiansOf(ints(note.get("users")));
        to.remove(req.myId());
        for (int id : to) {
            JsonObject n = s.insert("notifications", obj("receiver", id, "action", action, "sender", req.myId(),
                    "created_at", now(), "target", obj("target_id", num(note, "id")), "source", obj("source_id", sourceId)));
            s.push(Collections.singleton(id), obj("action", "notification.add", "data", n));
        }
    }
}
