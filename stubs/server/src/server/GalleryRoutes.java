/*
 * Small replacement of the backend's cloud gallery: a guardian adds uploaded files to the galleries of
 * their children with tags, one item per file and child, kept in the `gallery` collection. 403 for a
 * child not theirs, 400 code 100 without children or files, or with unknown files.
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
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class GalleryRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/v1/gallery/bulk_create/", req -> {
            JsonObject body = req.json();
            List<Integer> users = ints(body.get("users"));
            JsonArray medias = body.has("medias") ? body.getAsJsonArray("medias") : new JsonArray();
            if (!s.childrenOf(req.myId()).containsAll(users)) throw fail(403, "您没有执行该操作的权限。");
            if (users.isEmpty() || medias.size() == 0) throw bad(100, "请选择孩子和文件");
            JsonArray created = new JsonArray();
            for (JsonElement e : medias) {
                String key = str(e.getAsJsonObject(), "media_id");
                if (s.file(key) == null) throw bad(100, "文件不存在：" + key);
            }
            for (int user : users) {
                for (JsonElement e : medias) {
                    JsonObject m = e.getAsJsonObject();
                    created.add(s.insert("gallery", obj("user_id", user, "media_id", str(m, "media_id"), "type", str(m, "type"),
                            "tags", arr(ints(body.get("tags"))), "created_by", req.myId(), "created_at", now())));
                }
            }
            return created;
        });
    }
}
